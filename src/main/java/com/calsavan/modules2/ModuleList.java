/*
 * Returns a fixed list of thirteen k_2 module instances, created anew on each call.
 * MainApplication passes the list to its ReactModuleRegistryProvider once, at construction.
 * Arrays.asList makes the list fixed in size, so callers cannot add or remove entries.
 */
package com.calsavan.modules2;

import expo.modules.imagepicker.e_2;

import f.a.a.d_2;
import f.a.b.c_2;
import f.a.c.b;
import f.a.h.g_2;
import f.a.i.r;

import j.b.a.l.k_2;

import java.util.Arrays;
import java.util.List;

public class ModuleList {
  public List<k_2> getModules() {
    return Arrays.<k_2>asList(
        new d_2(),
        new c_2(),
        new b(),
        new f.a.d.b(),
        new f.a.e.b(),
        new expo.modules.filesystem.c_2(),
        new f.a.f.b(),
        new f.a.g.c_2(),
        new e_2(),
        new g_2(),
        new r(),
        new f.a.j.b(),
        new f.a.k.a()
    );
  }
}
