/*
 * Row holder with a single text view; its constructor only calls super, and text is filled by the
 * matching ViewBinding class.
 */
package com.quarovex.apteka366.cart;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quarovex.apteka366.R;

public class HeaderDiscountInfoSection$ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text)
        TextView text;

        protected HeaderDiscountInfoSection$ViewHolder(View itemView) {
            super(itemView);
        }
    }
