/*
 * Binds the seven view fields of an AudioAdapter row holder to views in an inflated row, found by
 * resource id and type, and clears them all on unbind.
 */
package com.lorsaria.automovetosdcard.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsaria.automovetosdcard.R;

public class AudioAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AudioAdapter.ViewHolder target;

  /**
   * Each lookup throws if source lacks the id or holds a different view class. The field ivAudio
   * is filled from the id ivMusicImage, so field and id names differ there.
   */
  public AudioAdapter$ViewHolder_ViewBinding(AudioAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvAudioName = Utils.findRequiredViewAsType(source, R.id.tvAudioName, "field 'tvAudioName'", TextView.class);
    target.tvAudioDuration = Utils.findRequiredViewAsType(source, R.id.tvAudioDuration, "field 'tvAudioDuration'", TextView.class);
    target.rlMusicMain = Utils.findRequiredViewAsType(source, R.id.rlMusicMain, "field 'rlMusicMain'", RelativeLayout.class);
    target.ivAudio = Utils.findRequiredViewAsType(source, R.id.ivMusicImage, "field 'ivAudio'", AppCompatImageView.class);
    target.ivExpand = Utils.findRequiredViewAsType(source, R.id.ivExpand, "field 'ivExpand'", AppCompatImageView.class);
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.ivSelected, "field 'ivSelected'", AppCompatImageView.class);
    target.llMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'llMain'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AudioAdapter.ViewHolder target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAudioName = null;
    target.tvAudioDuration = null;
    target.rlMusicMain = null;
    target.ivAudio = null;
    target.ivExpand = null;
    target.ivSelected = null;
    target.llMain = null;
  }
}
