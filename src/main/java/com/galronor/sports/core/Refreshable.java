package com.galronor.sports.core;

/**
 * 提供重新加载能力
 */
public interface Refreshable {
    
    /**
     * 重新加载
     */
    void refresh();
}
