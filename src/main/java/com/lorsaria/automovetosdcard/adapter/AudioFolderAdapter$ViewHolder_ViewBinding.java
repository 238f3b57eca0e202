/*
 * Fills an AudioFolderAdapter row holder's one text field from the row view by id and nulls it on
 * unbind; the lookup throws if the id is absent or not a TextView, and a second unbind throws
 * because target is already null.
 */
package com.lorsaria.automovetosdcard.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsaria.automovetosdcard.R;

public class AudioFolderAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AudioFolderAdapter.ViewHolder target;

  public AudioFolderAdapter$ViewHolder_ViewBinding(AudioFolderAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvAudioDirectoryName = Utils.findRequiredViewAsType(source, R.id.tvAudioDirectoryName, "field 'tvAudioDirectoryName'", TextView.class);
  }

  @Override
  public void unbind() {
    AudioFolderAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAudioDirectoryName = null;
  }
}
