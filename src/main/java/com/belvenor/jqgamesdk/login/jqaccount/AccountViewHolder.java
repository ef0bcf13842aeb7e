/*
 * Holds one row of the account list. bind stores the row's position and shows the account text,
 * and a click anywhere on the row reports that stored position to the listener. Because the click
 * handler reads the field when clicked, a recycled holder reports the position it was last bound
 * to.
 */
package com.belvenor.jqgamesdk.login.jqaccount;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belvenor.jqgamesdk.login.jqaccount.AccountAdapter.OnAccountSelectedListener;
import com.belvenor.jqgamesdk.utils.AppUtils;

public class AccountViewHolder extends RecyclerView.ViewHolder {
    private OnAccountSelectedListener listener;
    private TextView accountText;
    private int position;

    public AccountViewHolder(View itemView, OnAccountSelectedListener listener) {
        super(itemView);
        this.listener = listener;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads position at click time, not at construction; before the first bind it is
                // still 0.
                AccountViewHolder.this.listener.onAccountSelected(position);
            }
        });
        accountText = (TextView) itemView.findViewById(AppUtils.getResourceId("jq_account_tv", "id"));
    }


    public void bind(String account, int position) {
        this.position = position;
        accountText.setText(account);
    }
}
