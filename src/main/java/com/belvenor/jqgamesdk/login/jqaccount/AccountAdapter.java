/*
 * Feeds a list of account names into a RecyclerView. Each row is inflated from the item_jq_account
 * layout, and each row holder is given the selection listener, which receives row positions.
 */
package com.belvenor.jqgamesdk.login.jqaccount;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvenor.jqgamesdk.utils.AppUtils;

import java.util.List;

public class AccountAdapter extends RecyclerView.Adapter{

    /**
     * The list is stored by reference, not copied, so the caller's later changes to it show up
     * here. It must not be null, since getItemCount reads its size.
     */
    private List<String> accounts;
    private OnAccountSelectedListener listener;

    public AccountAdapter(List<String> accounts, OnAccountSelectedListener listener) {
        this.accounts = accounts;
        this.listener = listener;
    }

    @NonNull
    @Override
    public AccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(AppUtils.getContext()).inflate(AppUtils.getResourceId("item_jq_account","layout"),parent,false);
        return new AccountViewHolder(itemView,listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AccountViewHolder accountViewHolder = (AccountViewHolder) holder;
        accountViewHolder.bind(accounts.get(position),position);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    interface OnAccountSelectedListener{
        void onAccountSelected(int position);
    }
}
