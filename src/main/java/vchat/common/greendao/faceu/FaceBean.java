/*
 * Carries one filter configuration: a filter name and level, int description, resId and filterType
 * values, a tag, and a run of float levels named for blur, colour, eye, tooth, face shape and
 * feature intensity. Every field is public and also has a getter and setter, so callers can read
 * or write it either way. The field initializers act as defaults: the no-argument constructor
 * keeps them, while the full constructor overwrites every field. Nothing clamps or validates a
 * value.
 */
package vchat.common.greendao.faceu;

public class FaceBean {
    public int description;
    /**
     * Default for the no-argument constructor; the full constructor replaces it with whatever it
     * is given, null included.
     */
    public String filterName = "origin";
    public int filterType;
    /**
     * Non-zero defaults are blur 0.45, cheek thinning 0.1, colour 0.2, eye enlarging 0.1, face
     * shape 4.0, face shape level 1.0, filter level 1.0, and chin and forehead 0.5; every other
     * float starts at 0.
     */
    public float mBlurLevel = 0.45f;
    public float mCheekThinning = 0.1f;
    public float mColorLevel = 0.2f;
    public float mEyeBright = 0.0f;
    public float mEyeEnlarging = 0.1f;
    public float mFaceShape = 4.0f;
    public float mFaceShapeLevel = 1.0f;
    public float mFilterLevel = 1.0f;
    public float mHeavyBlur = 0.0f;
    public float mIntensityChin = 0.5f;
    public float mIntensityForehead = 0.5f;
    public float mIntensityMouth = 0.0f;
    public float mIntensityNose = 0.0f;
    public float mRedLevel = 0.0f;
    public float mSkinDetect = 0.0f;
    public float mToothWhiten = 0.0f;
    public int resId;
    /**
     * Default tag for the no-argument constructor; like filterName it can be overwritten with
     * null.
     */
    public String tag = "face_bean";

    /**
     * Parameter order follows neither the field order nor the getters: tag, filter level, filter
     * name, resId, description, filterType, then fifteen adjacent floats from skin detect to mouth
     * intensity. The three ints and the fifteen floats share types, so a swap compiles silently.
     */
    public FaceBean(String tag, float mFilterLevel, String filterName, int resId, int description, int filterType, float mSkinDetect, float mHeavyBlur, float mBlurLevel, float mColorLevel, float mRedLevel, float mEyeBright, float mToothWhiten, float mFaceShape, float mFaceShapeLevel, float mEyeEnlarging, float mCheekThinning, float mIntensityChin, float mIntensityForehead, float mIntensityNose, float mIntensityMouth) {
        this.tag = tag;
        this.mFilterLevel = mFilterLevel;
        this.filterName = filterName;
        this.resId = resId;
        this.description = description;
        this.filterType = filterType;
        this.mSkinDetect = mSkinDetect;
        this.mHeavyBlur = mHeavyBlur;
        this.mBlurLevel = mBlurLevel;
        this.mColorLevel = mColorLevel;
        this.mRedLevel = mRedLevel;
        this.mEyeBright = mEyeBright;
        this.mToothWhiten = mToothWhiten;
        this.mFaceShape = mFaceShape;
        this.mFaceShapeLevel = mFaceShapeLevel;
        this.mEyeEnlarging = mEyeEnlarging;
        this.mCheekThinning = mCheekThinning;
        this.mIntensityChin = mIntensityChin;
        this.mIntensityForehead = mIntensityForehead;
        this.mIntensityNose = mIntensityNose;
        this.mIntensityMouth = mIntensityMouth;
    }

    /**
     * Unlike the full constructor, this keeps the field initializers, so a new instance has the
     * defaults listed on the fields rather than zeros; description, filterType and resId are 0.
     */
    public FaceBean() {
        super();
    }

    public int getDescription() {
        return this.description;
    }

    public String getFilterName() {
        return this.filterName;
    }

    public int getFilterType() {
        return this.filterType;
    }

    /**
     * Accessor names keep the field's m prefix (getMBlurLevel, setMBlurLevel), so searches for
     * these properties must include it.
     */
    public float getMBlurLevel() {
        return this.mBlurLevel;
    }


    public float getMCheekThinning() {
        return this.mCheekThinning;
    }

    public float getMColorLevel() {
        return this.mColorLevel;
    }

    public float getMEyeBright() {
        return this.mEyeBright;
    }

    public float getMEyeEnlarging() {
        return this.mEyeEnlarging;
    }

    public float getMFaceShape() {
        return this.mFaceShape;
    }

    public float getMFaceShapeLevel() {
        return this.mFaceShapeLevel;
    }

    public float getMFilterLevel() {
        return this.mFilterLevel;
    }

    public float getMHeavyBlur() {
        return this.mHeavyBlur;
    }

    public float getMIntensityChin() {
        return this.mIntensityChin;
    }

    public float getMIntensityForehead() {
        return this.mIntensityForehead;
    }

    public float getMIntensityMouth() {
        return this.mIntensityMouth;
    }

    public float getMIntensityNose() {
        return this.mIntensityNose;
    }

    public float getMRedLevel() {
        return this.mRedLevel;
    }

    public float getMSkinDetect() {
        return this.mSkinDetect;
    }

    public float getMToothWhiten() {
        return this.mToothWhiten;
    }

    public int getResId() {
        return this.resId;
    }

    public String getTag() {
        return this.tag;
    }

    public void setDescription(int description) {
        this.description = description;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    /**
     * Setters store the value as given; nothing clamps it, so negative or NaN levels pass through.
     */
    public void setMBlurLevel(float mBlurLevel) {
        this.mBlurLevel = mBlurLevel;
    }

    public void setMCheekThinning(float mCheekThinning) {
        this.mCheekThinning = mCheekThinning;
    }

    public void setMColorLevel(float mColorLevel) {
        this.mColorLevel = mColorLevel;
    }

    public void setMEyeBright(float mEyeBright) {
        this.mEyeBright = mEyeBright;
    }

    public void setMEyeEnlarging(float mEyeEnlarging) {
        this.mEyeEnlarging = mEyeEnlarging;
    }

    public void setMFaceShape(float mFaceShape) {
        this.mFaceShape = mFaceShape;
    }

    public void setMFaceShapeLevel(float mFaceShapeLevel) {
        this.mFaceShapeLevel = mFaceShapeLevel;
    }

    public void setMFilterLevel(float mFilterLevel) {
        this.mFilterLevel = mFilterLevel;
    }

    public void setMHeavyBlur(float mHeavyBlur) {
        this.mHeavyBlur = mHeavyBlur;
    }

    public void setMIntensityChin(float mIntensityChin) {
        this.mIntensityChin = mIntensityChin;
    }

    public void setMIntensityForehead(float mIntensityForehead) {
        this.mIntensityForehead = mIntensityForehead;
    }

    public void setMIntensityMouth(float mIntensityMouth) {
        this.mIntensityMouth = mIntensityMouth;
    }

    public void setMIntensityNose(float mIntensityNose) {
        this.mIntensityNose = mIntensityNose;
    }

    public void setMRedLevel(float mRedLevel) {
        this.mRedLevel = mRedLevel;
    }

    public void setMSkinDetect(float mSkinDetect) {
        this.mSkinDetect = mSkinDetect;
    }

    public void setMToothWhiten(float mToothWhiten) {
        this.mToothWhiten = mToothWhiten;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
