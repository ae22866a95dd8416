/*
 * Shows one figure's HTML content in a dialog. newInstance stores the figure in the arguments and
 * onCreate reads it back. onCreateDialog wraps the figure's content in a page that links the study
 * stylesheet and loads it into a web view. The close button dismisses the dialog, and onDestroy
 * releases the web view.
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
import io.seldatra.android.model.Figure;
import io.seldatra.android.ui.CustomWebView;
import io.seldatra.business.R;

public class FigureDialogFragment extends DialogFragment {

    private Context context;
    private Figure figure;
    private CustomWebView webView;

    public static FigureDialogFragment newInstance(Figure figure) {
        Logger.trace();
        FigureDialogFragment fragment = new FigureDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_figure", figure);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // onCreateDialog reads figure.content, so the fragment depends on being built through
        // newInstance with a figure in its arguments.
        Bundle args = getArguments();
        if (args != null) {
            figure = args.getParcelable("key_figure");
        }
        Logger.debug("Figure: %s", figure);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Logger.trace();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_figure, null);
        webView = view.findViewById(R.id.web_content);
        String data = "<html><head><link rel=\"stylesheet\" href=\"file:///android_asset/study/style.css\"></head>" +
                "<body><div class=\"figure_dialog\">" +
                figure.content +
                "</div></body></html>";
        // The asset base URL lets relative paths inside the figure content resolve against the
        // app's bundled assets; the null MIME type and encoding leave the web view's defaults in
        // place.
        webView.loadDataWithBaseURL("file:///android_asset/", data, null, null, null);

        ImageButton closeButton = view.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.trace();
                // dismissAllowingStateLoss avoids the exception a plain dismiss throws if the
                // activity has already saved its state.
                FigureDialogFragment.this.dismissAllowingStateLoss();
            }
        });

        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.trace();
        // webView is only assigned once onCreateDialog has run, so it can still be null here.
        if (webView != null) {
            webView.destroy();
        }
    }
}
