/*
 * Lays the dialog out in code: a centered vertical column with the confirmation text above one
 * button. Clicking the button closes the dialog, then opens the reservation list URI through
 * IntentRouter with the RaptorContext and tracking info given at construction.
 */
package com.youku.tv.common.widget;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.uikit.router.IntentRouter;
import com.youku.uikit.utils.ReserveUris;
import com.youku.uikit.widget.alertDialog.BaseAlertDialog;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Told after a program is reserved: the reservation took, and a button opens the user's
 * reservations (my yingshi's reservation row).
 */
public class ReserveTipDialog extends BaseAlertDialog {

    private final RaptorContext raptorContext;
    private final TBSInfo tbsInfo;
    private String programId;

    public ReserveTipDialog(RaptorContext raptorContext, TBSInfo tbsInfo) {
        // The dialog takes its window context from the RaptorContext, which is also kept to start
        // the next screen.
        super(raptorContext.getContext());
        this.raptorContext = raptorContext;
        this.tbsInfo = tbsInfo;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        TextView message = new TextView(getContext());
        message.setText(R.string.match_state_before_reserve_ok_text);
        message.setTextColor(Color.WHITE);
        // The size is in scaled pixels, the unit TextView.setTextSize uses by default.
        message.setTextSize(28);
        content.addView(message);
        Button myReservations = new Button(getContext());
        myReservations.setText(R.string.reserve_tip_my_reservations);
        myReservations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the dialog is gone whether or not the start succeeds.
                dismiss();
                IntentRouter.startActivity(raptorContext, new Intent(Intent.ACTION_VIEW,
                        Uri.parse(ReserveUris.URI_MY_RESERVE)), null, tbsInfo);
            }
        });
        content.addView(myReservations);
        setContentView(content);
        // Focus is requested after setContentView, once the button is in the window, so key
        // presses go to the button at once.
        myReservations.requestFocus();
    }
}
