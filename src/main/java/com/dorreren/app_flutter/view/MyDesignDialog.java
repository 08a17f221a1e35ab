/*
 * Shows a centred two-button dialog whose message and button labels are set through chained
 * setters, and passes button taps on to the hosting activity. onAttach casts the host to
 * NoticeDialogListener, onCreateDialog builds a themed Dialog, onCreateView sizes its window and
 * inflates the layout, and onViewCreated puts the stored strings and saved theme colour on the
 * views. The setters only store fields, so they must run before onViewCreated for their text to
 * show.
 */
package com.dorreren.app_flutter.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dorreren.app_flutter.R;
import com.dorreren.app_flutter.uitl.SharedPrefUtil;
import com.easefun.polyvsdk.sub.auxilliary.LogUtil;

public class MyDesignDialog extends DialogFragment implements View.OnClickListener{
    private TextView dialog_tv_content;
    private Button button_positive;
    private Button button_negative;

    /**
     * These hold text until onViewCreated copies it into the views; one left unset stays null and
     * its view shows no text.
     */
    private String mDialogMessage;
    private String mDialogPositiveMessage;
    private String mDialogNegativeMessage;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails here, at attach time, rather than
        // later on a tap.
        try {
            listener = (NoticeDialogListener) context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(getActivity().toString()
                    + " must implement NoticeDialogListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new Dialog(getActivity(),R.style.dialog_theme_center_dispay);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // getDialog() returns the Dialog from onCreateDialog; its window is set to the full screen
        // width and only as tall as its content.
        Window window = getDialog().getWindow();
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        return inflater.inflate(R.layout.dialog_download, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dialog_tv_content = view.findViewById(R.id.dialog_tv_content);
        button_positive = view.findViewById(R.id.button_positive);
        button_negative = view.findViewById(R.id.button_negative);
        dialog_tv_content.setText(mDialogMessage);
        button_positive.setText(mDialogPositiveMessage);
        button_negative.setText(mDialogNegativeMessage);
        // With no theme colour stored, the button takes the app's accent.
        String color = SharedPrefUtil.getInstance().spu().getString(SharedPrefUtil.THEME_COLOR,"#FF2F80ED");
        // parseColor accepts forms such as #AARRGGBB, so the default #FF2F80ED has alpha FF and is
        // opaque; a stored string it cannot parse throws IllegalArgumentException.
        int mColor = Color.parseColor(color);
        LogUtil.e("颜色",color);
        button_positive.setBackgroundColor(mColor);

        button_positive.setOnClickListener(this);
        button_negative.setOnClickListener(this);
    }

    /**
     * Each setter returns this, so calls chain, as in new
     * MyDesignDialog().setDialogMessage(a).setDialogPositiveMessage(b).
     */
    public MyDesignDialog setDialogMessage(String message){
        this.mDialogMessage = message;
        return this;
    }
    public MyDesignDialog setDialogPositiveMessage(String message){
        this.mDialogPositiveMessage = message;
        return this;
    }
    public MyDesignDialog setDialogNegativeMessage(String message){
        this.mDialogNegativeMessage = message;
        return this;
    }

    /* The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     * Each method passes the DialogFragment in case the host needs to query it. */

    NoticeDialogListener listener;
    public interface NoticeDialogListener {
        void onDialogPositiveClick(DialogFragment dialog);
        void onDialogNegativeClick(DialogFragment dialog);
    }

    @Override
    public void onClick(View v) {
        // The view id picks the callback; a click from any other id is ignored.
        switch (v.getId()){
            case R.id.button_positive:
                listener.onDialogPositiveClick(this);
                break;
            case R.id.button_negative:
                listener.onDialogNegativeClick(this);
                break;
        }

    }
}
