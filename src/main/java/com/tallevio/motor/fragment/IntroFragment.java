package com.tallevio.motor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tallevio.motor.R;

/**
 * Shows one intro page. The icon and text are taken through the constructor and kept in the
 * arguments, so a page that the system re-creates keeps them.
 */
public class IntroFragment extends Fragment {

    int icon;
    String text;
    private ImageView mIcon;
    private TextView mText;

    public IntroFragment() {
    }

    public IntroFragment(int icon, String text) {
        this.icon = icon;
        this.text = text;
        Bundle arguments = new Bundle();
        arguments.putInt("icon", icon);
        arguments.putString("text", text);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intro, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mIcon = view.findViewById(R.id.icon);
        mText = view.findViewById(R.id.text);
        icon = getArguments().getInt("icon");
        text = getArguments().getString("text");

        // icon must be a drawable resource id.
        mIcon.setImageResource(icon);
        mText.setText(text);
    }
}
