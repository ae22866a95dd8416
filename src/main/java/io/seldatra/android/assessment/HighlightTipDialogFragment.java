/*
 * Shows a tip dialog that the user can close only through its close button, because back presses
 * and touches outside are disabled. Pressing close first notifies the optional DismissListener and
 * then dismisses the dialog.
 */
package io.seldatra.android.assessment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import io.seldatra.android.Logger;
import io.seldatra.business.R;

public class HighlightTipDialogFragment extends DialogFragment {

    public interface DismissListener {
        void onDismiss();
    }

    private Context context;
    /**
     * Set only through setListener, not through the arguments, so a fragment the system recreates
     * starts with no listener until setListener is called again.
     */
    private DismissListener listener;

    public static HighlightTipDialogFragment newInstance() {
        Logger.trace();
        return new HighlightTipDialogFragment();
    }

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        Logger.trace();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Logger.trace();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_highlight_tip, null);
        ImageButton closeButton = view.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.trace();
                if (listener != null) listener.onDismiss();
                HighlightTipDialogFragment.this.dismissAllowingStateLoss();
            }
        });
        builder.setView(view);
        AlertDialog dialog = builder.create();
        // Turning off both cancel paths means every dismissal the user makes goes through the
        // close handler and its listener call.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
