/*
 * Feeds the saved accounts into a RecyclerView, one row per AccountInfo, and reports row taps and
 * clear-button taps to an OnAccountActionListener by list position. The adapter extends the raw
 * RecyclerView.Adapter type, so the framework overrides forward to the typed createHolder and
 * bindHolder and cast the holder on the way in. The list is held by reference, so a caller that
 * changes it must call notifyDataSetChanged itself.
 */
package com.belvenor.jqgamesdk.login.second.select;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvenor.jqgamesdk.bean.AccountInfo;
import com.belvenor.jqgamesdk.utils.AppUtils;

import java.util.List;

public class AccountListAdapter extends RecyclerView.Adapter {
    private List<AccountInfo> accounts;
    private OnAccountActionListener listener;

    public AccountListAdapter(List<AccountInfo> accounts, OnAccountActionListener listener) {
        this.accounts = accounts;
        this.listener = listener;
    }

    public AccountViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(AppUtils.getContext()).inflate(AppUtils.getResourceId("item_loggedin_account", "layout"), parent, false);
        return new AccountViewHolder(itemView);
    }

    /**
     * Each bind captures position in the click listeners, so a callback reports the index the row
     * had when it was last bound.
     */
    public void bindHolder(AccountViewHolder holder, final int position) {
        AccountInfo account = accounts.get(position);
        holder.bind(account.getAccount(), account.getLoginType());
        
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSelected(position);
            }
        });
        
        holder.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemRemoved(position);
            }
        });
        
        // With only one account in the list, the clear button is hidden, so the last account
        // cannot be removed from this list.
        if (accounts.size() == 1) {
            holder.clearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AccountViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * 账号列表回调
     */
    interface OnAccountActionListener {
        /**
         * Receives the adapter position of the tapped row; the listener looks the account up in
         * the same list it gave the adapter.
         */
        void onItemSelected(int position);

        /**
         * Called from the clear button; the listener must remove the item from the list and
         * refresh the adapter.
         */
        void onItemRemoved(int position);
    }
}
