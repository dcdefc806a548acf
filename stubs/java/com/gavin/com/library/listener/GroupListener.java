// Stand-in for StickyDecoration GroupListener (not served by any registry): names the group of each list position.
package com.gavin.com.library.listener;

public interface GroupListener {
    /** The group name at position, or null for no group header. */
    String getGroupName(int position);
}
