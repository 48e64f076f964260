package vchat.contacts;

import androidx.databinding.MergedDataBinderMapper;

/** The data binding mapper of a module with no bound layouts: every lookup misses. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
}
