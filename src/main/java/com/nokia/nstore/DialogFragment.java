package com.nokia.nstore;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A message of two lines, the arguments "line1" and "line2", shown in place inside its host's
 * layout. Its continue button (action_continue) calls the host's onClick(View) from the layout.
 */
public class DialogFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog, container, false);
        ((TextView) rootView.findViewById(R.id.dialog_line1)).setText(getArguments().getString("line1"));
        ((TextView) rootView.findViewById(R.id.dialog_line2)).setText(getArguments().getString("line2"));
        return rootView;
    }
}
