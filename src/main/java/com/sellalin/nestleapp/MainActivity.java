/*
 * Hosts every screen after login: the layout holds one NavHostFragment on the nav_graph, whose
 * start destination is the home screen (MainFragment). The fragments set the action bar's title and
 * back arrow themselves; an Up press that no fragment consumes navigates up in the graph. Results of
 * requests that the screens' helpers start with the activity as context (the camera app, permission
 * requests) are handed on to the screen showing.
 */
package com.sellalin.nestleapp;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return navHostFragment.getNavController().navigateUp() || super.onSupportNavigateUp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment screen = currentScreen();
        if (screen != null) screen.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment screen = currentScreen();
        if (screen != null) screen.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private Fragment currentScreen() {
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return navHostFragment == null ? null : navHostFragment.getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
