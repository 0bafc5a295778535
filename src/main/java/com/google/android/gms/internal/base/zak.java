package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

import cache.BoundedCache;

/**
 * Holds at most 10 entries, from Object keys to Drawable values.
 */
public final class zak extends BoundedCache<Object, Drawable> {   public zak() {      super(10);   }}
