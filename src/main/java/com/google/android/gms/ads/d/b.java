/*
 * A ViewGroup that centers its first child and passes the ad listener, ad size and ad unit id
 * calls through to the bit held in field a. When there is no first child, or it is gone,
 * measurement uses the width and height read from the current ad size instead, or zero for both
 * when no size can be read. Either result is raised to the suggested minimum and then resolved
 * against the parent's measure specs.
 */
package com.google.android.gms.ads.d;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.d_2;
import com.google.android.gms.internal.bit;
import com.google.android.gms.internal.bwd;
import com.google.android.gms.internal.id;

@bwd
public final class b extends ViewGroup
{
  private bit a;
  
  public final com.google.android.gms.ads.a_2 getAdListener()
  {
    return a.b();
  }
  
  public final d_2 getAdSize()
  {
    return a.c();
  }
  
  public final String getAdUnitId()
  {
    return a.e();
  }
  
  @Override
  protected final void onLayout(boolean changed, int l, int t, int r, int b)
  {
    View child = getChildAt(0);
    // A gone child takes no space and is not positioned.
    if ((child != null) && (child.getVisibility() != View.GONE))
    {
      int w = child.getMeasuredWidth();
      int h = child.getMeasuredHeight();
      // Half of the spare space goes on each side, in this view's own coordinates. A 320-wide view
      // with a 300-wide child gives (320 - 300) / 2 = 10, so the child spans 10 to 310. A child
      // larger than the view gets a negative offset.
      int width = r - l - w;
      int height = b - t - h;
      width /= 2;
      height /= 2;
      child.layout(width, height, width + w, height + h);
    }
  }
  
  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int height = 0;
    int width;
    View child = getChildAt(0);
    if ((child != null) && (child.getVisibility() != View.GONE))
    {
      // The child is measured with this view's own specs, so the child's size becomes this view's
      // wanted size.
      measureChild(child, widthMeasureSpec, heightMeasureSpec);
      width = child.getMeasuredWidth();
      height = child.getMeasuredHeight();
    }
    else
    {
      d_2 adSize;
      // A NullPointerException while reading the size is logged and treated as having no size.
      try
      {
        adSize = getAdSize();
      }
      catch (NullPointerException e)
      {
        id.b("Unable to retrieve ad size.", e);
        adSize = null;
      }
      if (adSize != null)
      {
        Context context = getContext();
        // The result of the size's b is used as the width and the result of a as the height, both
        // for this context.
        width = adSize.b(context);
        height = adSize.a(context);
      }
      else
      {
        width = 0;
      }
    }
    width = Math.max(width, getSuggestedMinimumWidth());
    height = Math.max(height, getSuggestedMinimumHeight());
    // resolveSize keeps the wanted size under UNSPECIFIED, uses the spec size under EXACTLY and
    // caps at the spec size under AT_MOST.
    setMeasuredDimension(View.resolveSize(width, widthMeasureSpec), View.resolveSize(height, heightMeasureSpec));
  }
  
  public final void setAdListener(com.google.android.gms.ads.a_2 adListener)
  {
    a.a(adListener);
  }
  
  public final void setAdSize(d_2 adSize)
  {
    // The single size is wrapped in a one-element array for the setter.
    a.a(new d_2[] { adSize });
  }
  
  public final void setAdUnitId(String adUnitId)
  {
    a.a(adUnitId);
  }

  protected b(Context context)
  {
    super(context);
  }
}
