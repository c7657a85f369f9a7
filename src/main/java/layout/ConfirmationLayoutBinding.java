/*
 * Inflates the transaction confirmation layout without a parent and holds its prompt text and
 * image and its two buttons, each found once in the constructor. The button ids are the same ones
 * ConfirmationViewIds exposes, so either can reach the buttons; getRoot returns the screen to
 * attach.
 */
package layout;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import resources.R;

/** View binding of nnl_confirmation_layout (the transaction confirmation screen). */
public final class ConfirmationLayoutBinding implements ViewBinding {
    private final View rootView;
    public final TextView promptText;
    public final ImageView promptImage;
    public final Button positiveButton;
    public final Button negativeButton;

    private ConfirmationLayoutBinding(View rootView) {
        this.rootView = rootView;
        promptText = rootView.findViewById(R.id.nnl_confirmation_prompt_text);
        promptImage = rootView.findViewById(R.id.nnl_confirmation_prompt_image);
        positiveButton = rootView.findViewById(R.id.nnl_confirmation_positive_button);
        negativeButton = rootView.findViewById(R.id.nnl_confirmation_negative_button);
    }

    public static ConfirmationLayoutBinding inflate(LayoutInflater inflater) {
        // A null parent and false mean the caller must add the root to a container itself.
        return new ConfirmationLayoutBinding(inflater.inflate(R.layout.nnl_confirmation_layout, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
