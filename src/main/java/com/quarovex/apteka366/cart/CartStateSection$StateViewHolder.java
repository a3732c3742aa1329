/*
 * Holds the progress bar, message text and action button of a cart state row. The constructor only
 * calls super, and the three fields are filled by CartStateSection$StateViewHolder_ViewBinding.
 */
package com.quarovex.apteka366.cart;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quarovex.apteka366.R;

public class CartStateSection$StateViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.progress)
        ProgressBar progress;

        @BindView(R.id.message)
        TextView message;

        @BindView(R.id.action)
        Button action;

        protected CartStateSection$StateViewHolder(View itemView) {
            super(itemView);
        }
    }
