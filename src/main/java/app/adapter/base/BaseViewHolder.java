package app.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.view.binding.ViewInjector;

/**
 * A view holder whose @ViewId fields are bound from its item view when it is made.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        ViewInjector.inject(this, itemView);
    }
}
