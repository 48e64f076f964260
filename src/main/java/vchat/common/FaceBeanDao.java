/*
 * Maps FaceBean objects to rows of the FACE_BEAN SQLite table through greenDAO's AbstractDao,
 * which calls these methods when it writes or loads entities. createTable and dropTable manage the
 * schema. bindValues copies an entity's 21 fields into statement parameters 1 to 21, and the two
 * readEntity overloads copy cursor columns back in the same order. The Properties ordinals, the
 * CREATE TABLE column order, the bind indexes minus one and the cursor offsets must all agree, so
 * a new field has to go at the same position in each of them. The table has no key column, and
 * every key method returns null or false.
 */
package vchat.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import vchat.common.greendao.faceu.FaceBean;

/**
 * Void as the key type matches a table with no primary key column; the only uniqueness rule on
 * FACE_BEAN is the unique index on TAG.
 */
public class FaceBeanDao extends AbstractDao<FaceBean, Void> {

    /**
     * createTable and dropTable hard-code the same "FACE_BEAN" name instead of using this
     * constant, so a rename has to touch all three places.
     */
    public static final String TABLENAME = "FACE_BEAN";

    /**
     * Properties of entity FaceBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 here is column 0 of CREATE TABLE, bind parameter 1 and cursor column offset+0.
         * The fourth argument is false for all 21 properties, so none is marked as the key.
         */
        public final static Property Tag = new Property(0, String.class, "tag", false, "TAG");
        /**
         * Float fields map to REAL columns. They are bound with bindDouble, which widens a float
         * exactly, and read back with getFloat, so a stored value round-trips unchanged.
         */
        public final static Property MFilterLevel = new Property(1, float.class, "mFilterLevel", false, "M_FILTER_LEVEL");
        public final static Property FilterName = new Property(2, String.class, "filterName", false, "FILTER_NAME");
        /**
         * resId, description and filterType are Java ints in INTEGER columns: bindLong widens them
         * on write and getInt narrows them on read.
         */
        public final static Property ResId = new Property(3, int.class, "resId", false, "RES_ID");
        public final static Property Description = new Property(4, int.class, "description", false, "DESCRIPTION");
        public final static Property FilterType = new Property(5, int.class, "filterType", false, "FILTER_TYPE");
        public final static Property MSkinDetect = new Property(6, float.class, "mSkinDetect", false, "M_SKIN_DETECT");
        public final static Property MHeavyBlur = new Property(7, float.class, "mHeavyBlur", false, "M_HEAVY_BLUR");
        public final static Property MBlurLevel = new Property(8, float.class, "mBlurLevel", false, "M_BLUR_LEVEL");
        public final static Property MColorLevel = new Property(9, float.class, "mColorLevel", false, "M_COLOR_LEVEL");
        public final static Property MRedLevel = new Property(10, float.class, "mRedLevel", false, "M_RED_LEVEL");
        public final static Property MEyeBright = new Property(11, float.class, "mEyeBright", false, "M_EYE_BRIGHT");
        public final static Property MToothWhiten = new Property(12, float.class, "mToothWhiten", false, "M_TOOTH_WHITEN");
        public final static Property MFaceShape = new Property(13, float.class, "mFaceShape", false, "M_FACE_SHAPE");
        public final static Property MFaceShapeLevel = new Property(14, float.class, "mFaceShapeLevel", false, "M_FACE_SHAPE_LEVEL");
        public final static Property MEyeEnlarging = new Property(15, float.class, "mEyeEnlarging", false, "M_EYE_ENLARGING");
        public final static Property MCheekThinning = new Property(16, float.class, "mCheekThinning", false, "M_CHEEK_THINNING");
        public final static Property MIntensityChin = new Property(17, float.class, "mIntensityChin", false, "M_INTENSITY_CHIN");
        public final static Property MIntensityForehead = new Property(18, float.class, "mIntensityForehead", false, "M_INTENSITY_FOREHEAD");
        public final static Property MIntensityNose = new Property(19, float.class, "mIntensityNose", false, "M_INTENSITY_NOSE");
        public final static Property MIntensityMouth = new Property(20, float.class, "mIntensityMouth", false, "M_INTENSITY_MOUTH");
    }


    /**
     * Both arguments go straight to AbstractDao. The FACE_BEAN table must already exist, for
     * example from createTable, before any statement through this DAO runs.
     */
    public FaceBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is put into both the table and the index statements, so with ifNotExists
        // true a repeated call does nothing. With false, a database that already has FACE_BEAN
        // makes the first execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only TAG and FILTER_NAME accept NULL. Every numeric column is NOT NULL to match the
        // primitive Java fields, which is why bindValues binds them without a null check. The
        // unique index built next follows SQLite rules: many rows may hold a NULL tag, but a
        // second row with the same non-null tag makes a plain insert fail.
        db.execSQL("CREATE TABLE " + constraint + "\"FACE_BEAN\" (" + //
                "\"TAG\" TEXT," + // 0: tag
                "\"M_FILTER_LEVEL\" REAL NOT NULL ," + // 1: mFilterLevel
                "\"FILTER_NAME\" TEXT," + // 2: filterName
                "\"RES_ID\" INTEGER NOT NULL ," + // 3: resId
                "\"DESCRIPTION\" INTEGER NOT NULL ," + // 4: description
                "\"FILTER_TYPE\" INTEGER NOT NULL ," + // 5: filterType
                "\"M_SKIN_DETECT\" REAL NOT NULL ," + // 6: mSkinDetect
                "\"M_HEAVY_BLUR\" REAL NOT NULL ," + // 7: mHeavyBlur
                "\"M_BLUR_LEVEL\" REAL NOT NULL ," + // 8: mBlurLevel
                "\"M_COLOR_LEVEL\" REAL NOT NULL ," + // 9: mColorLevel
                "\"M_RED_LEVEL\" REAL NOT NULL ," + // 10: mRedLevel
                "\"M_EYE_BRIGHT\" REAL NOT NULL ," + // 11: mEyeBright
                "\"M_TOOTH_WHITEN\" REAL NOT NULL ," + // 12: mToothWhiten
                "\"M_FACE_SHAPE\" REAL NOT NULL ," + // 13: mFaceShape
                "\"M_FACE_SHAPE_LEVEL\" REAL NOT NULL ," + // 14: mFaceShapeLevel
                "\"M_EYE_ENLARGING\" REAL NOT NULL ," + // 15: mEyeEnlarging
                "\"M_CHEEK_THINNING\" REAL NOT NULL ," + // 16: mCheekThinning
                "\"M_INTENSITY_CHIN\" REAL NOT NULL ," + // 17: mIntensityChin
                "\"M_INTENSITY_FOREHEAD\" REAL NOT NULL ," + // 18: mIntensityForehead
                "\"M_INTENSITY_NOSE\" REAL NOT NULL ," + // 19: mIntensityNose
                "\"M_INTENSITY_MOUTH\" REAL NOT NULL );"); // 20: mIntensityMouth
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_FACE_BEAN_TAG" +
                " ON \"FACE_BEAN\"" +
                " (\"TAG\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping the table also drops IDX_FACE_BEAN_TAG, so no separate DROP INDEX is
        // needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FACE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FaceBean entity) {
        // The statement may be reused for several entities. A null tag or filterName skips its
        // bind call, and only a cleared slot then goes out as NULL instead of the previous
        // entity's string.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, one above the property ordinal: tag is ordinal 0 and goes to
        // parameter 1, and filterName, ordinal 2, goes to parameter 3.
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(1, tag);
        }
        stmt.bindDouble(2, entity.getMFilterLevel());
 
        String filterName = entity.getFilterName();
        if (filterName != null) {
            stmt.bindString(3, filterName);
        }
        // ResId is ordinal 3 and therefore parameter 4. The int values are widened to long here.
        stmt.bindLong(4, entity.getResId());
        stmt.bindLong(5, entity.getDescription());
        stmt.bindLong(6, entity.getFilterType());
        stmt.bindDouble(7, entity.getMSkinDetect());
        stmt.bindDouble(8, entity.getMHeavyBlur());
        stmt.bindDouble(9, entity.getMBlurLevel());
        stmt.bindDouble(10, entity.getMColorLevel());
        stmt.bindDouble(11, entity.getMRedLevel());
        stmt.bindDouble(12, entity.getMEyeBright());
        stmt.bindDouble(13, entity.getMToothWhiten());
        stmt.bindDouble(14, entity.getMFaceShape());
        stmt.bindDouble(15, entity.getMFaceShapeLevel());
        stmt.bindDouble(16, entity.getMEyeEnlarging());
        stmt.bindDouble(17, entity.getMCheekThinning());
        stmt.bindDouble(18, entity.getMIntensityChin());
        stmt.bindDouble(19, entity.getMIntensityForehead());
        stmt.bindDouble(20, entity.getMIntensityNose());
        stmt.bindDouble(21, entity.getMIntensityMouth());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FaceBean entity) {
        // This does the same binding as the SQLiteStatement overload, but through greenDAO's
        // Database abstraction. Any column change has to be made in both overloads in the same
        // way.
        stmt.clearBindings();
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(1, tag);
        }
        stmt.bindDouble(2, entity.getMFilterLevel());
 
        String filterName = entity.getFilterName();
        if (filterName != null) {
            stmt.bindString(3, filterName);
        }
        stmt.bindLong(4, entity.getResId());
        stmt.bindLong(5, entity.getDescription());
        stmt.bindLong(6, entity.getFilterType());
        stmt.bindDouble(7, entity.getMSkinDetect());
        stmt.bindDouble(8, entity.getMHeavyBlur());
        stmt.bindDouble(9, entity.getMBlurLevel());
        stmt.bindDouble(10, entity.getMColorLevel());
        stmt.bindDouble(11, entity.getMRedLevel());
        stmt.bindDouble(12, entity.getMEyeBright());
        stmt.bindDouble(13, entity.getMToothWhiten());
        stmt.bindDouble(14, entity.getMFaceShape());
        stmt.bindDouble(15, entity.getMFaceShapeLevel());
        stmt.bindDouble(16, entity.getMEyeEnlarging());
        stmt.bindDouble(17, entity.getMCheekThinning());
        stmt.bindDouble(18, entity.getMIntensityChin());
        stmt.bindDouble(19, entity.getMIntensityForehead());
        stmt.bindDouble(20, entity.getMIntensityNose());
        stmt.bindDouble(21, entity.getMIntensityMouth());
    }

    /**
     * Returns null for every entity, since FaceBean has no key column in this table.
     */
    @Override
    public Void getKey(FaceBean entity) {
        return null;
    }

    /**
     * Returns false for every entity, which is consistent with getKey returning null.
     */
    @Override
    public boolean hasKey(FaceBean entity) {
        return false;
    }

    @Override
    public FaceBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor, 0 for a plain query on
        // this table. With offset 5, tag is read from column 5 and mIntensityMouth from column 25.
        // Only the two text columns are checked with isNull, so a NULL tag becomes a null String.
        FaceBean entity = new FaceBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // tag
            cursor.getFloat(offset + 1), // mFilterLevel
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // filterName
            cursor.getInt(offset + 3), // resId
            cursor.getInt(offset + 4), // description
            cursor.getInt(offset + 5), // filterType
            cursor.getFloat(offset + 6), // mSkinDetect
            cursor.getFloat(offset + 7), // mHeavyBlur
            cursor.getFloat(offset + 8), // mBlurLevel
            cursor.getFloat(offset + 9), // mColorLevel
            cursor.getFloat(offset + 10), // mRedLevel
            cursor.getFloat(offset + 11), // mEyeBright
            cursor.getFloat(offset + 12), // mToothWhiten
            cursor.getFloat(offset + 13), // mFaceShape
            cursor.getFloat(offset + 14), // mFaceShapeLevel
            cursor.getFloat(offset + 15), // mEyeEnlarging
            cursor.getFloat(offset + 16), // mCheekThinning
            cursor.getFloat(offset + 17), // mIntensityChin
            cursor.getFloat(offset + 18), // mIntensityForehead
            cursor.getFloat(offset + 19), // mIntensityNose
            cursor.getFloat(offset + 20) // mIntensityMouth
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FaceBean entity, int offset) {
        // Refills an existing object in place, reading the same columns in the same order as the
        // constructor overload. Both overloads must stay in step when columns change.
        entity.setTag(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMFilterLevel(cursor.getFloat(offset + 1));
        entity.setFilterName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setResId(cursor.getInt(offset + 3));
        entity.setDescription(cursor.getInt(offset + 4));
        entity.setFilterType(cursor.getInt(offset + 5));
        entity.setMSkinDetect(cursor.getFloat(offset + 6));
        entity.setMHeavyBlur(cursor.getFloat(offset + 7));
        entity.setMBlurLevel(cursor.getFloat(offset + 8));
        entity.setMColorLevel(cursor.getFloat(offset + 9));
        entity.setMRedLevel(cursor.getFloat(offset + 10));
        entity.setMEyeBright(cursor.getFloat(offset + 11));
        entity.setMToothWhiten(cursor.getFloat(offset + 12));
        entity.setMFaceShape(cursor.getFloat(offset + 13));
        entity.setMFaceShapeLevel(cursor.getFloat(offset + 14));
        entity.setMEyeEnlarging(cursor.getFloat(offset + 15));
        entity.setMCheekThinning(cursor.getFloat(offset + 16));
        entity.setMIntensityChin(cursor.getFloat(offset + 17));
        entity.setMIntensityForehead(cursor.getFloat(offset + 18));
        entity.setMIntensityNose(cursor.getFloat(offset + 19));
        entity.setMIntensityMouth(cursor.getFloat(offset + 20));
     }
    
    /**
     * rowId is ignored and nothing is written back to the entity, because there is no key field to
     * receive it.
     */
    @Override
    protected final Void updateKeyAfterInsert(FaceBean entity, long rowId) {
        return null;
    }

    /**
     * Reads nothing from the cursor; the key is null for every row.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
