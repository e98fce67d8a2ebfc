/*
 * Builds a contact form whose send button checks the name, mobile number, chosen type and message,
 * then hands a pre-filled email to a mail app the user picks from a chooser. The type spinner's
 * first entry is a prompt, not a real type. The Twitter icon opens a profile in the Twitter app
 * when it can, and in the browser otherwise.
 */
package com.tallevio.motor.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tallevio.motor.R;
import com.tallevio.motor.adapter.spinner.StringAdapter;
import com.tallevio.motor.classes.GlobalData;

import java.util.ArrayList;
import java.util.List;

public class ContactUsFragment extends Fragment {

    /**
     * Held by the fragment, so it outlives a re-created view; onViewCreated clears it before
     * refilling.
     */
    List<String> stringList = new ArrayList<>();
    StringAdapter adapter;

    private ImageView mYoutubeImg, mTwitterImg, mFaceImg, mInstImg;
    private EditText mNameEdit, mTelNumEdit, mMsgEdit;
    private Spinner mTypeSP;
    private Button mSendBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_us, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mYoutubeImg = view.findViewById(R.id.youtubeImg);
        mTwitterImg = view.findViewById(R.id.twitterImg);
        mFaceImg = view.findViewById(R.id.faceImg);
        mInstImg = view.findViewById(R.id.instImg);
        mNameEdit = view.findViewById(R.id.nameEdit);
        mTelNumEdit = view.findViewById(R.id.telNumEdit);
        mTypeSP = view.findViewById(R.id.typeSP);
        mMsgEdit = view.findViewById(R.id.msgEdit);
        mSendBtn = view.findViewById(R.id.sendBtn);

        // Without the clear, a second view creation would append the four entries again, leaving
        // eight items in the spinner.
        stringList.clear();
        // Index 0 is the prompt, and the click handler treats position 0 as no type chosen.
        stringList.add(getString(R.string.select_type));
        stringList.add(getString(R.string.complaint));
        stringList.add(getString(R.string.suggestion));
        stringList.add(getString(R.string.inquiry));
        adapter = new StringAdapter(getActivity(), stringList);
        mTypeSP.setAdapter(adapter);

        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = mNameEdit.getText().toString();
                String phone = mTelNumEdit.getText().toString();
                String msg = mMsgEdit.getText().toString();
                int type = mTypeSP.getSelectedItemPosition();
                String typeString = (String) mTypeSP.getSelectedItem();

                // Checks run top to bottom and stop at the first failure, so each click shows at
                // most one toast.
                if (name.isEmpty()) {
                    GlobalData.Toast(getActivity(),getString(R.string.enter_full_name));
                } else if (phone.isEmpty() || phone.length() < 10 || phone.length() > 10 || !validCellPhone(phone)) {
                    // Reached when the number is not exactly 10 characters or Patterns.PHONE
                    // rejects it; a 9-digit "512345678" lands here, while "0512345678" passes this
                    // check and the 05 check below.
                    GlobalData.Toast(getActivity(),getString(R.string.invalid_mobile));
                } else if (!phone.startsWith("05")) {
                    // Only a valid 10-character number gets here, so "0912345678" shows the prefix
                    // message rather than the invalid-number one.
                    GlobalData.Toast(getActivity(),getString(R.string.the_mobile_number_should_start_at));
                } else if (type == 0) {
                    GlobalData.Toast(getActivity(),getString(R.string.select_type));
                } else if (msg.isEmpty()) {
                    GlobalData.Toast(getActivity(),getString(R.string.enter_msg));
                } else {
                    // ACTION_SENDTO with a mailto URI limits handlers to email apps, and the
                    // recipient address comes from a string resource.
                    Intent Email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.customer_email), null));
                    Email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " - " + typeString);
                    // The body has one labeled line per field, and typeString is the spinner's
                    // display text, the same value used in the subject.
                    Email.putExtra(Intent.EXTRA_TEXT, getString(R.string.name_t) + name + "\n"
                            + getString(R.string.mobile_number_t) + phone + "\n"
                            + getString(R.string.type_t) + typeString + "\n"
                            + getString(R.string.msg) + msg);
                    startActivity(Intent.createChooser(Email, getString(R.string.choose_email)));
                }
            }
        });

        mTwitterImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no app handles the twitter: scheme, startActivity throws
                // ActivityNotFoundException, and the catch opens the web profile instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("twitter://user?screen_name=example_account")));
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://twitter.com/example_account")));
                }
            }
        });
    }

    /**
     * True only when Patterns.PHONE matches the whole string; the caller checks length and the 05
     * prefix separately.
     */
    public boolean validCellPhone(String number) {
        return Patterns.PHONE.matcher(number).matches();
    }
}
