/*
 * Interface whose one method, getVideoController, returns a bii.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.internal.bii;

public interface l
{
  bii getVideoController();
}
