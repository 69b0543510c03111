package com.solnevo.money.duit.utils.luban;

/**
 * Decides per image path whether Luban compresses it; false keeps the original file.
 */
public interface CompressionPredicate {
    boolean apply(String path);
}
