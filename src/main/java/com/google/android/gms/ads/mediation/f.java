/*
 * Holds per-instance state that other code reads and sets: the click-handled and
 * impression-handled flags a and b (both false at start), a listener, an extras Bundle and the
 * views d and e. The hooks a(View), b(View), c(View) and e() are empty and not final, so they only
 * do something when a subclass overrides them.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.internal.bwd;

@bwd
public class f
{
  protected boolean a = false;
  protected boolean b = false;
  private View e;
  private com.google.android.gms.ads.i listener;
  /**
   * Created empty for each instance, and c() returns this same object, so callers edit it in
   * place.
   */
  protected Bundle c = new Bundle();
  protected View d;
  private boolean g = false;
  
  public View d()
  {
    return d;
  }
  
  public final View f()
  {
    return e;
  }

  public final com.google.android.gms.ads.i g()
  {
    return listener;
  }

  public boolean h()
  {
    return g;
  }
  
  public final void a(com.google.android.gms.ads.i listener)
  {
    this.listener = listener;
  }
  
  public final void a(boolean clickHandled)
  {
    a = clickHandled;
  }
  
  public final boolean a()
  {
    return a;
  }

  public final boolean b()
  {
    return b;
  }
  
  public final void b(boolean impressionHandled)
  {
    b = impressionHandled;
  }

  public final Bundle c()
  {
    return c;
  }
  
  public void a(View v) {}
  
  public void b(View v) {}
  
  public void c(View v) {}
  
  public void e() {}
}
