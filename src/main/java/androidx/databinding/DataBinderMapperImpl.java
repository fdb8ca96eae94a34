package androidx.databinding;

/**
 * The mapper that the Android Gradle plugin generates for the app, and that DataBindingUtil creates by this name:
 * it hands each layout on to the app's mapper, whose dependencies add the rich-text module's mapper and the
 * library adapters' one.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.brilarix.notebook.easynotes.lock.notes.DataBinderMapperImpl());
    }
}
