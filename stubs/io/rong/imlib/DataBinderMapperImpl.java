package io.rong.imlib;

import androidx.databinding.MergedDataBinderMapper;

/**
 * Stand-in for the library's data binding mapper (the library is not served): it binds no
 * layouts, so every lookup misses.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
}
