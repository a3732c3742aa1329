/*
 * Holder for a spacer row. Its single view field is filled by its ViewBinding class, not by the
 * constructor.
 */
package com.quarovex.apteka366.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quarovex.apteka366.R;

public class SpaceSection$ViewHolder extends RecyclerView.ViewHolder {
  protected SpaceSection$ViewHolder(View itemView) {
    super(itemView);
  }

  @BindView(R.id.view)
  View view;
}
