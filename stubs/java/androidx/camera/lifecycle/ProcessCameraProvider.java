/*
 * Stands in for CameraX's androidx.camera.lifecycle.ProcessCameraProvider on the stand-in device
 * (whose camera is described in androidx.camera.core.Sensor). Use cases bound to a lifecycle run
 * while it is at least STARTED, stop when it stops, and are unbound when it is destroyed.
 */
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One shared provider adds a lifecycle observer for each bindToLifecycle call, and unbindAll
 * detaches every one and switches its use cases off.
 */
public final class ProcessCameraProvider {

    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final List<Binding> bindings = new ArrayList<>();

    private ProcessCameraProvider() {
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        ResolvableFuture<ProcessCameraProvider> future = ResolvableFuture.create();
        future.set(INSTANCE);
        return future;
    }

    /**
     * The camera selector is ignored and nothing is returned here, whereas CameraX picks the
     * camera it names, throwing IllegalArgumentException when none matches, and returns the bound
     * Camera.
     */
    public void bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector,
                                UseCase... useCases) {
        Binding binding = new Binding(lifecycleOwner, Arrays.asList(useCases));
        bindings.add(binding);
        lifecycleOwner.getLifecycle().addObserver(binding);
    }

    public void unbindAll() {
        for (Binding binding : new ArrayList<>(bindings)) {
            binding.unbind();
        }
    }

    /** Use cases bound to one lifecycle. */
    private final class Binding implements LifecycleEventObserver {

        private final LifecycleOwner owner;
        private final List<UseCase> useCases;

        Binding(LifecycleOwner owner, List<UseCase> useCases) {
            this.owner = owner;
            this.useCases = useCases;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                unbind();
                return;
            }
            boolean running = source.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
            for (UseCase useCase : useCases) {
                useCase.setActive(running);
            }
        }

        void unbind() {
            bindings.remove(this);
            owner.getLifecycle().removeObserver(this);
            for (UseCase useCase : useCases) {
                useCase.setActive(false);
            }
        }
    }
}
