package com.quarovex.apteka366.order_details;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quarovex.apteka366.R;

/**
 * Holds the title and date views of the order date row.
 */
public class DateSection$ViewHolder extends RecyclerView.ViewHolder {
  @BindView(R.id.title) TextView title;
  @BindView(R.id.date) TextView date;

  protected DateSection$ViewHolder(View itemView) {
    super(itemView);
  }
}
