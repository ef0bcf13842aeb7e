/*
 * Holds the views of one saved-account row and fills them from an account name and a login type;
 * itemLayout and clearButton are public so AccountListAdapter can attach its click listeners to
 * them.
 */
package com.belvenor.jqgamesdk.login.second.select;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvenor.jqgamesdk.utils.AppUtils;

public class AccountViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout itemLayout;
    private ImageView typeIcon;
    private TextView accountText;
    public Button clearButton;

    public AccountViewHolder(View itemView) {
        super(itemView);
        // The row's root view itself is cast, so the root of the item layout must be a
        // RelativeLayout.
        itemLayout = (RelativeLayout) itemView;
        typeIcon = (ImageView) itemView.findViewById(AppUtils.getResourceId("account_type_icon_iv", "id"));
        accountText = (TextView) itemView.findViewById(AppUtils.getResourceId("logged_in_account_tv", "id"));
        clearButton = (Button) itemView.findViewById(AppUtils.getResourceId("clear_btn", "id"));
    }

    public void bind(String account, String loginType) {
        // The resource string is the receiver of equals, so a null loginType does not throw; any
        // type that is neither visitor nor account, null included, gets the phone icon.
        if (AppUtils.getString(AppUtils.getResourceId("login_type_visitor", "string")).equals(loginType)) {
            typeIcon.setImageResource(AppUtils.getResourceId("iv_visitor_login_small", "drawable"));
        } else if (AppUtils.getString(AppUtils.getResourceId("login_type_jq_account", "string")).equals(loginType)) {
            typeIcon.setImageResource(AppUtils.getResourceId("iv_jq_account_login_small", "drawable"));
        } else {
            typeIcon.setImageResource(AppUtils.getResourceId("iv_phone_login_small", "drawable"));
        }
        accountText.setText(account);
    }
}
