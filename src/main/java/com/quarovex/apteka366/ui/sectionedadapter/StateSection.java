/*
 * A one-row section that shows one of three states: loading (state 0), empty (1) or error (2).
 * Each show method sets state, stores any error data and calls updateVisible(true, true), which
 * inserts the row if it was hidden or otherwise requests a rebind. bindViewHolder then shows or
 * hides the progress, image, label, message and action views to match the state. The row either
 * fills the list's height or wraps its content. Clicks on the action button go to one of two
 * subjects depending on the state at click time. A new instance starts hidden until a show method
 * is called.
 */
package com.quarovex.apteka366.ui.sectionedadapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarovex.apteka366.R;

import java.util.List;

import rx.subjects.PublishSubject;

public final class StateSection extends Section<StateSection.StateViewHolder> implements View.OnClickListener {

    /**
     * 0 loading, 1 empty, 2 error; the default is 0, so isLoading is true before any show call.
     */
    private int state;

    private String message;

    private String errorMessage;

    private String errorType;

    private String progressMessage;

    private String actionText;

    private String errorActionText;

    private int textColor;

    private int backgroundRes;

    /**
     * Emits when the action button is clicked in the empty state.
     */
    private PublishSubject<Void> retryClicks = PublishSubject.create();

    /**
     * Emits when the action button is clicked in the error state; exposed through
     * getErrorRetryClicks.
     */
    private PublishSubject<Void> errorRetryClicks = PublishSubject.create();

    private boolean matchHeight = true;

    /**
     * Writes new layout params only when the height actually changes. With matchHeight the row
     * takes the list height from the adapter, which is -1 before the list's first layout, the same
     * value as MATCH_PARENT.
     */
    private void updateHeight(StateViewHolder holder) {
        View itemView = holder.itemView;
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        if (matchHeight) {
            int parentHeight = getParentHeight();
            if (lp.height == parentHeight) {
                return;
            }
            lp.height = parentHeight;
        } else {
            if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                return;
            }
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        itemView.setLayoutParams(lp);
    }

    public void setMatchHeight(boolean matchHeight) {
        if (this.matchHeight != matchHeight) {
            this.matchHeight = matchHeight;
            // Shows the row if it was hidden; otherwise requests a rebind so updateHeight applies
            // the new mode.
            updateVisible(true, true);
        }
    }

    /**
     * Options left unset stay null or 0; matchHeight defaults to false here and replaces the
     * section's own true default.
     */
    public static class Builder {
        private boolean matchHeight;
        private String message;
        private String progressMessage;
        private String actionText;
        private String errorActionText;
        private int textColor;
        private int backgroundRes;

        public StateSection build() {
            return new StateSection(this);
        }

        public Builder setMatchHeight(boolean matchHeight) {
            this.matchHeight = matchHeight;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setProgressMessage(String progressMessage) {
            this.progressMessage = progressMessage;
            return this;
        }

        public Builder setErrorActionText(String errorActionText) {
            this.errorActionText = errorActionText;
            return this;
        }

        public Builder setBackgroundRes(int backgroundRes) {
            this.backgroundRes = backgroundRes;
            return this;
        }
    }

    @Override
    protected void bindViewHolder(StateViewHolder holder, int position, List<Object> payloads) {
        updateHeight(holder);

        // Both progress views are first set from the state; the loading case below may hide the
        // message again.
        holder.progress.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        holder.progressMessage.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        switch (state) {
            case 0:
                holder.action.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                holder.label.setVisibility(View.GONE);
                holder.message.setVisibility(View.GONE);
                // An empty or null progress message hides the text, even though the line above
                // made it visible.
                if (TextUtils.isEmpty(progressMessage)) {
                    holder.progressMessage.setVisibility(View.GONE);
                } else {
                    holder.progressMessage.setText(progressMessage);
                    holder.progressMessage.setVisibility(View.VISIBLE);
                }
                break;

            case 1:
                holder.message.setText(message);
                holder.message.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the image's space in the layout.
                holder.image.setVisibility(View.INVISIBLE);
                holder.label.setVisibility(View.GONE);
                if (TextUtils.isEmpty(actionText)) {
                    holder.action.setVisibility(View.GONE);
                } else {
                    holder.action.setText(actionText);
                    holder.action.setVisibility(View.VISIBLE);
                }
                break;

            case 2:
                // Only these three exception class names count as connection errors; they show the
                // image and a fixed label. Any other type, or null, shows only the message.
                if (errorType != null && (errorType.equals("IOException") || errorType.equals("InterruptedIOException") || errorType.equals("SocketTimeoutException"))) {
                    holder.label.setText("Ошибка подключения");
                    holder.message.setText(errorMessage);
                    holder.image.setVisibility(View.VISIBLE);
                    holder.label.setVisibility(View.VISIBLE);
                } else {
                    holder.message.setText(errorMessage);
                    holder.image.setVisibility(View.INVISIBLE);
                    holder.label.setVisibility(View.GONE);
                }
                holder.message.setVisibility(View.VISIBLE);
                // The action button appears only when error action text was supplied.
                if (TextUtils.isEmpty(errorActionText)) {
                    holder.action.setVisibility(View.GONE);
                } else {
                    holder.action.setText(errorActionText);
                    holder.action.setVisibility(View.VISIBLE);
                }

                break;
        }
    }

    @Override
    protected StateViewHolder createViewHolder(View view) {
        // The section itself is the click listener for every holder's action button.
        return new StateViewHolder(view, textColor, backgroundRes, this);
    }

    public PublishSubject<Void> getErrorRetryClicks() {
        return errorRetryClicks;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public void hide() {
        setVisible(false);
    }

    public boolean isLoading() {
        return state == 0;
    }

    public void showEmpty() {
        state = 1;
        updateVisible(true, true);
    }

    public void showError(String errorMessage, String errorType) {
        state = 2;
        this.errorMessage = errorMessage;
        this.errorType = errorType;
        updateVisible(true, true);
    }

    public void showLoading() {
        state = 0;
        updateVisible(true, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_no_internet;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Only views tagged with a holder pass this check, and the constructor sets that tag on
        // the action button; the loading state emits nothing.
        if (tag instanceof StateViewHolder) {
            switch (state) {
                case 1:
                    retryClicks.onNext(null);
                    break;

                case 2:
                    errorRetryClicks.onNext(null);
                    break;

                default:
                    break;
            }
        }
    }

    public static class StateViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.progress)
        ProgressBar progress;

        @BindView(R.id.progress_message)
        TextView progressMessage;

        @BindView(R.id.image)
        ImageView image;

        @BindView(R.id.label)
        TextView label;

        @BindView(R.id.message)
        TextView message;

        @BindView(R.id.action)
        Button action;

        StateViewHolder(View itemView, int textColor, int backgroundRes, View.OnClickListener onClickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // 0 means unset for both values, which keeps the layout's own text color and
            // background.
            if (textColor != 0) {
                message.setTextColor(textColor);
            }
            if (backgroundRes != 0) {
                itemView.setBackgroundResource(backgroundRes);
            }
            action.setTag(this);
            action.setOnClickListener(onClickListener);
        }
    }

    private StateSection(Builder builder) {
        // Starts hidden; there is no listener yet, so only the flag changes.
        setVisible(false);
        progressMessage = builder.progressMessage;
        message = builder.message;
        actionText = builder.actionText;
        errorActionText = builder.errorActionText;
        textColor = builder.textColor;
        backgroundRes = builder.backgroundRes;
        matchHeight = builder.matchHeight;
    }
}
