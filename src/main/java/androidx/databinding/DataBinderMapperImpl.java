package androidx.databinding;

/**
 * The mapper DataBindingUtil loads, as the data binding compiler generates it for the app: it hands
 * lookups to the app module's mapper, which lists the others.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new vchat.faceme.DataBinderMapperImpl());
    }
}
