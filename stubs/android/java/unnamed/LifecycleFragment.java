package unnamed;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Stand-in for Play services' lifecycle fragment: how far its activity has come (1 created,
 * 2 started, 3 resumed, 4 stopped, 5 destroyed) and the state saved with it, so a helper
 * added late can be brought up to date.
 */
public final class LifecycleFragment extends Fragment {
    public int state;
    public Bundle savedState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        state = 1;
        savedState = savedInstanceState;
    }

    @Override
    public void onStart() {
        super.onStart();
        state = 2;
    }

    @Override
    public void onResume() {
        super.onResume();
        state = 3;
    }

    @Override
    public void onStop() {
        super.onStop();
        state = 4;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        state = 5;
    }
}
