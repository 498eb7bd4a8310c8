/*
 * Fills each @BindView field of ModActivity with its view, looked up by id under a root view, and
 * sets them all back to null in unbind. ButterKnife.bind(activity) finds this class by its name
 * suffix and calls the two-argument constructor with the window's decor view.
 */
package com.solrovex.addons.all.pe.glgl;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ModActivity_ViewBinding implements Unbinder {
  private ModActivity target;

  @UiThread
  public ModActivity_ViewBinding(ModActivity target) {
    // Uses the decor view as the root, so any view in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModActivity_ViewBinding(ModActivity target, View source) {
    this.target = target;

    // Each lookup needs the view to exist with this type; if not, it fails and names the quoted
    // field in the error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.textType = Utils.findRequiredViewAsType(source, R.id.item_type, "field 'textType'", TextView.class);
    target.textMcVersion = Utils.findRequiredViewAsType(source, R.id.item_mc_version, "field 'textMcVersion'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'imageView'", ImageView.class);
    target.textDownloads = Utils.findRequiredViewAsType(source, R.id.item_downloads, "field 'textDownloads'", TextView.class);
    target.textRating = Utils.findRequiredViewAsType(source, R.id.item_rating_count, "field 'textRating'", TextView.class);
    target.textText = Utils.findRequiredViewAsType(source, R.id.item_text, "field 'textText'", TextView.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'textTitle'", TextView.class);
    target.textRef = Utils.findRequiredViewAsType(source, R.id.item_ref, "field 'textRef'", TextView.class);
    target.layoutImages = Utils.findRequiredViewAsType(source, R.id.layout_images, "field 'layoutImages'", LinearLayout.class);
    target.layoutDownloads = Utils.findRequiredViewAsType(source, R.id.layout_downloads, "field 'layoutDownloads'", LinearLayout.class);
    target.next = Utils.findRequiredViewAsType(source, R.id.button_next, "field 'next'", Button.class);
    target.textDone = Utils.findRequiredViewAsType(source, R.id.textDone, "field 'textDone'", TextView.class);
    target.templateView = Utils.findRequiredViewAsType(source, R.id.my_template, "field 'templateView'", TemplateView.class);
    target.templateView2 = Utils.findRequiredViewAsType(source, R.id.my_template_2, "field 'templateView2'", TemplateView.class);
    target.templateViewDone = Utils.findRequiredViewAsType(source, R.id.my_template_done, "field 'templateViewDone'", TemplateView.class);
    target.layoutTop = Utils.findRequiredViewAsType(source, R.id.layout_top, "field 'layoutTop'", LinearLayout.class);
  }

  /**
   * Can run once only: target is cleared first, so a second call throws instead of nulling fields
   * again.
   */
  @Override
  @CallSuper
  public void unbind() {
    ModActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.textType = null;
    target.textMcVersion = null;
    target.imageView = null;
    target.textDownloads = null;
    target.textRating = null;
    target.textText = null;
    target.textTitle = null;
    target.textRef = null;
    target.layoutImages = null;
    target.layoutDownloads = null;
    target.next = null;
    target.textDone = null;
    target.templateView = null;
    target.templateView2 = null;
    target.templateViewDone = null;
    target.layoutTop = null;
  }
}
