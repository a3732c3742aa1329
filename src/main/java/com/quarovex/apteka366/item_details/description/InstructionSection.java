/*
 * A single-row section that renders its string item as HTML-styled text in one TextView.
 */
package com.quarovex.apteka366.item_details.description;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui.sectionedadapter.SingleItemAdapter;

import java.util.List;

public class InstructionSection extends SingleItemAdapter<String, InstructionSection.ViewHolder> {


    @Override
    protected void bindItem(ViewHolder holder, String item, List<Object> payloads) {

        Spanned spanned;
        // From Android N the legacy mode is passed explicitly, which gives the same result as the
        // one-argument call used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(item, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(item);
        }
        holder.textView.setText(spanned);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_instruction;
    }

    @Override
    protected InstructionSection.ViewHolder createViewHolder(View view) {
        // Rows get no click listener, so the instruction text is display-only.
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text)
        TextView textView;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
