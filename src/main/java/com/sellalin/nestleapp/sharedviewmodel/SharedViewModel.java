/*
 * Activity-scoped ViewModel through which a camera screen hands its result Bundle back to the
 * screen that opened it. Setting null clears the result; observers then receive null.
 */
package com.sellalin.nestleapp.sharedviewmodel;

import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SharedViewModel extends ViewModel {
    private final MutableLiveData<Bundle> bundleTakePuzzle = new MutableLiveData<>();

    public void setBundleTakePuzzle(Bundle bundle) {
        bundleTakePuzzle.setValue(bundle);
    }

    public LiveData<Bundle> getBundleTakePuzzleLiveData() {
        return bundleTakePuzzle;
    }
}
