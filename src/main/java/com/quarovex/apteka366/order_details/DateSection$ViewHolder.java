package com.quarovex.apteka366.order_details;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quarovex.apteka366.R;

/**
 * The constructor passes a null item view, so this holder is never used with a real view.
 */
public class DateSection$ViewHolder extends RecyclerView.ViewHolder {
  @BindView(R.id.title) TextView title;
  @BindView(R.id.date) TextView date;

  protected DateSection$ViewHolder() {
    super(null);
  }
}
