/*
 * Shows a list of authenticator groups handed over through ActivityStarter and reports the user's
 * pick as an integer result. onCreate registers with ActivityStarter, reads a
 * List<List<AuthenticatorInfo>>, folds each group into one Choice and binds the choices to the
 * list view. A tap reports the row position; cancel or back reports -1; a pause after the window
 * is attached reports -2; an Inactive starter state turns any result into -3. A long press opens a
 * dialog showing the full title and description of a row.
 */
package com.dorrotro.android.uaf.framework.service;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dorrotro.android.client.asm.api.uaf.json.AuthenticatorInfo;
import com.dorrotro.android.client.utils.ActivityStarter;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.ShowWhenLocked;

import java.util.ArrayList;
import java.util.List;

import resources.LayoutIds;
import resources.StyleIds;
import resources.ViewIds;
import databinding.ActivitySelectAuthenticatorBinding;

/**
 * Authenticator selection dialog implementation - UI presenting to a user to select among matching
 * authenticators.
 */
public class SelectAuthenticatorActivity extends FragmentActivity {
    /**
     * Boolean flag that determines if the activity is displayed over the lock-screen.
     */
    public static final String KEY_SHOW_WHEN_LOCKED = "KEY_SHOW_WHEN_LOCKED";
    private static final String logTag = "SelectAuthenticatorActivity";

    /**
     * One Choice per incoming group, in the same order, so a row position is also the index of the
     * group in the incoming list.
     */
    final ArrayList<Choice> choices = new ArrayList<>();
    private ArrayAdapterItem adapter;
    /**
     * Set only once the window is attached, so onPause ends the activity only after the UI has
     * been shown.
     */
    private boolean attached = false;

    public static class Choice
    {
        final String mTitle;
        final String mIcon;
        final String mDescription;

        public Choice(String title, String description, String icon)
        {
            mTitle = title;
            mDescription = description;
            mIcon = icon;
        }

        public String getDescription() {
            return mDescription;
        }

        public String getIcon() {
            return mIcon;
        }

        public String getTitle() {
            return mTitle;
        }
    }

    /**
     * New state throws because setActivity must run in onCreate first; Inactive replaces the given
     * result and then behaves like Started; Started stores the result and finishes; any other
     * state, such as Completed, leaves the result and the activity untouched.
     */
    private void finishWithResult(int result) {
        ActivityStarter.State state = ActivityStarter.getState(getIntent());
        if (state == ActivityStarter.State.New) { //should not happen (internal issue in client code)
            throw new IllegalStateException("Illegal ActivityStarter state, should call ActivityStarter.setActivity first");
        }

        if (state == ActivityStarter.State.Inactive) {
            result = -3; //operation timeout
            state = ActivityStarter.State.Started; //fallback
        }

        if (state == ActivityStarter.State.Started) {
            ActivityStarter.setResult(getIntent(), result);
            finish();
        }
    }

    private void onCancelClicked(View v) {
        finishWithResult(-1); //canceled by user
    }

    private void onItemClick(AdapterView<?> av,View v,int position,long id)
    {
        // The position is the result itself, so row values 0..n-1 never overlap the negative
        // cancel and timeout codes.
        finishWithResult(position);
        adapter.notifyDataSetChanged();
    }

    private boolean onItemLongClick(AdapterView<?> av,View v,int position,long id)
    {
        // For a group [A, B] with descriptions x and y, the text is "[A\nB]", a line separator,
        // then "x\ny".
        String mMessage = String.format("[%1$s]%n%2$s",choices.get(position).getTitle(),choices.get(position).getDescription());
        Dialog mDi = new Dialog(this, StyleIds.dialogTheme);
        mDi.setContentView(LayoutIds.dialogLayout);
        TextView txtView = (TextView) mDi.findViewById(ViewIds.choiceDetail);
        txtView.setText(mMessage);
        mDi.setCanceledOnTouchOutside(true);
        mDi.show();
        // Returning true consumes the long press, so the item click listener does not also fire.
        return true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.i(logTag, "onAttachedToWindow");
        attached = true;
    }

    @Override
    public void onBackPressed() {
        Logger.v(logTag, "onBackPressed");
        finishWithResult(-1); //canceled by user
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Logger.v(logTag, "onCreate");

        if (getIntent().getBooleanExtra(KEY_SHOW_WHEN_LOCKED, false)) {
            ShowWhenLocked.enable(this);
        }

        ActivitySelectAuthenticatorBinding binding = ActivitySelectAuthenticatorBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        final Intent intent = getIntent();
        if (intent.getExtras() == null) {
            throw new IllegalStateException("Unexpected empty bundle.");  //app bug
        }

        ActivityStarter.State state = ActivityStarter.getState(intent);
        // Completed finishes without registering or building the list; New and Started register
        // this instance, which finishWithResult later requires; other states fall through and
        // still build the list.
        switch(state) {
            case Completed: //should not happen
                Logger.e(logTag, "Activity had been recreated in Completed state and will be finished.");
                finish();
                return;
            case New: //first time
            case Started: //may well happen
                ActivityStarter.setActivity(this, intent);
                break;
            default:
                break;
        }

        // Unchecked cast: the caller must pass a list of groups, and each group must have at least
        // one member because its first entry supplies the icon.
        List<List<AuthenticatorInfo>> authenticators = (List<List<AuthenticatorInfo>>) ActivityStarter.getIncomingData(intent);

        for (List<AuthenticatorInfo> ais : authenticators) {
            StringBuilder title = new StringBuilder();            //append from ais
            StringBuilder desc = new StringBuilder();             //append from ais
            for (AuthenticatorInfo ai : ais) {
                // Separators go only between members: a one-member group yields "A", while [A, B]
                // yields "A\nB".
                if (title.length() > 0) {
                    title.append("\n");
                }
                title.append(ai.title);
                if (desc.length() > 0) {
                    desc.append("\n");
                }
                desc.append(ai.description);
            }

            choices.add(new Choice(title.toString(), desc.toString(), ais.get(0).icon)); //the icon should be the same for all group members
        }

        adapter = new ArrayAdapterItem(this, LayoutIds.listItem, choices);
        binding.cancelButton.setOnClickListener(this::onCancelClicked);
        binding.authenticatorList.setAdapter(adapter);
        binding.authenticatorList.setOnItemClickListener(this::onItemClick);

        binding.authenticatorList.setOnItemLongClickListener(this::onItemLongClick);
    }

    @Override
    protected void onPause() {
        Logger.i(logTag, "onPause");
        super.onPause();

        // Once the window is attached, any pause, for example another app coming to the front,
        // ends the selection with -2.
        if(attached)
            finishWithResult(-2); //canceled by the OS
    }
}
