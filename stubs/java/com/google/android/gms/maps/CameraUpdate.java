/*
 * Stand-in for Google Maps' CameraUpdate (the map renderer needs the Play services app): where the
 * camera is to look, and at what zoom (-1 where it fits bounds instead).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

  final LatLng target;
  final float zoom;

  CameraUpdate(LatLng target, float zoom) {
    this.target = target;
    this.zoom = zoom;
  }
}
