/*
 * Stand-in for Google Maps' GoogleMap (the map renderer needs the Play services app): it draws
 * nothing and keeps its markers, map type and camera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

  public static final int MAP_TYPE_NORMAL = 1;

  private final UiSettings uiSettings = new UiSettings();
  private final List<MarkerOptions> markers = new ArrayList<>();
  private int mapType = MAP_TYPE_NORMAL;
  private CameraUpdate camera;

  public void setMapType(int type) {
    mapType = type;
  }

  public UiSettings getUiSettings() {
    return uiSettings;
  }

  public MarkerOptions addMarker(MarkerOptions options) {
    markers.add(options);
    return options;
  }

  public void moveCamera(CameraUpdate update) {
    camera = update;
  }

  public List<MarkerOptions> getMarkers() {
    return markers;
  }

  public LatLng getCameraTarget() {
    return camera == null ? null : camera.target;
  }

  public static final class UiSettings {
    private boolean scrollGesturesEnabled;

    public void setScrollGesturesEnabled(boolean enabled) {
      scrollGesturesEnabled = enabled;
    }
  }
}
