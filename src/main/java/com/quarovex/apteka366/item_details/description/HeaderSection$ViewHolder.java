/*
 * An abstract row holder with a card container, a title and an action text, each bound by id. It
 * declares GridSpacingDecoration.InsetsProvider but defines none of that interface's members
 * itself.
 */
package com.quarovex.apteka366.item_details.description;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui.GridSpacingDecoration;

public abstract class HeaderSection$ViewHolder extends RecyclerView.ViewHolder implements GridSpacingDecoration.InsetsProvider {



  @BindView(R.id.card)
  ConstraintLayout card;

  @BindView(R.id.title)
  TextView title;

  @BindView(R.id.action_text)
  TextView actionText;

  protected HeaderSection$ViewHolder(View itemView) {
    super(itemView);
  }

}
