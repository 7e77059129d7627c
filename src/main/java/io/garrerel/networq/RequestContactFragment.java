package io.garrerel.networq;

import android.support.v4.app.Fragment;

// SKELETON: to be filled by its issue.
public class RequestContactFragment extends Fragment {
}
