// Stand-in for base-rvadapter HeaderAndFooterWrapper (not served by any registry): MallFragment only declares a field of this type and never creates or calls one.
package com.zhy.adapter.recyclerview.wrapper;

public class HeaderAndFooterWrapper {
}
