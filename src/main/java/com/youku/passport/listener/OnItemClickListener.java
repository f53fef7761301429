package com.youku.passport.listener;

/**
 * Clicks on the keys of a key pad; onItemAddFinished once its keys are laid out.
 */
public interface OnItemClickListener {
    void onItemClick(int position);

    void onItemAddFinished();
}
