package com.tordenex.education.listener;

/** Row, dialog and popup clicks: position, the item (or the dialog), and a type / choice. */
public interface OnItemClickListener {
    void OnClock(int position, Object item, int type);
}
