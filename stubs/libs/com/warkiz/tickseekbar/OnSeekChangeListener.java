// Stand-in for TickSeekBar's OnSeekChangeListener (com.warkiz.tickseekbar); see TickSeekBar.
package com.warkiz.tickseekbar;

public interface OnSeekChangeListener {
    /** Every change of the progress, by the user or by setProgress. */
    void onSeeking(SeekParams seekParams);
    void onStartTrackingTouch(TickSeekBar seekBar);
    void onStopTrackingTouch(TickSeekBar seekBar);
}
