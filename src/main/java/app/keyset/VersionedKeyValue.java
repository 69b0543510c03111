/*
 * Protobuf-lite message that carries an int version (field 1) and a byte-string key value (field
 * 2); it is built only through its Builder and read back through getters. The static block
 * registers the single default instance with the lite runtime, which then drives creation,
 * building and parsing by calling dynamicMethod. parseFrom hands the bytes to that runtime against
 * the default instance. In the shown code the private setters are called only by the Builder.
 */
package app.keyset;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.MessageLiteOrBuilder;
import com.google.crypto.tink.shaded.protobuf.Parser;

/**
 * Generated message类，带有数据和版本号
 */
public final class VersionedKeyValue extends
        GeneratedMessageLite<VersionedKeyValue, VersionedKeyValue.Builder> implements
        MessageLiteOrBuilder {

    public static final int VERSION_FIELD_NUMBER = 1;
    /**
     * Fields
     * version = 1;
     * keyValue = 2;
     */
    private int version_;
    public static final int KEY_VALUE_FIELD_NUMBER = 2;
    private ByteString keyValue_;
    /**
     * Shared prototype that the Builder constructor, newBuilder, parseFrom and the
     * GET_DEFAULT_INSTANCE case all start from; it holds version 0 and empty bytes.
     */
    private static final VersionedKeyValue DEFAULT_INSTANCE = new VersionedKeyValue();
    /**
     * Created lazily in GET_PARSER; volatile so the double-checked lock hands other threads a
     * fully built parser.
     */
    private static volatile Parser<VersionedKeyValue> PARSER;

    /**
     * Builder
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<VersionedKeyValue, Builder> implements
            MessageLiteOrBuilder {
        // Construct subclass using base construct
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * Returns the same builder so calls can be chained, e.g.
         * newBuilder().setVersion(1).setKeyValue(bytes).
         */
        public Builder setKeyValue(ByteString value) {
            j();
            ((VersionedKeyValue) this.b).setKeyValue(value);
            return this;
        }

        public Builder setVersion(int value) {
            j();
            ((VersionedKeyValue) this.b).setVersion(value);
            return this;
        }
    }

    /**
     * Static init using shaded-proto
     */
    static {
        // LITE 类名 默认实例
        GeneratedMessageLite.registerDefaultInstance(VersionedKeyValue.class, DEFAULT_INSTANCE);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.o();
    }

    private VersionedKeyValue() {
        // keyValue_ starts as empty bytes
        this.keyValue_ = ByteString.EMPTY;
    }

    public static VersionedKeyValue parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    /**
     * Rejects null, so a null never reaches keyValue_ through this path; an empty ByteString is
     * accepted.
     */
    private void setKeyValue(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        } else {
            this.keyValue_ = value;
        }
    }

    /**
     * Getter
     */
    public ByteString getKeyValue() {
        return this.keyValue_;
    }

    /**
     * Setter
     *
     * @param v 版本号
     */
    private void setVersion(int v) {
        this.version_ = v;
    }

    /**
     * Getter
     */
    public int getVersion() {
        return this.version_;
    }

    /**
     * Dispatches the lite runtime's per-message operations.
     */
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        Parser parser;
        switch (method) {
            // 创建实例
            case NEW_MUTABLE_INSTANCE:
                return new VersionedKeyValue();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                // Names the Java fields in field-number order, version_ then keyValue_; the
                // runtime reads and writes them by these names, so renaming a field without
                // updating this array breaks encoding and parsing.
                Object[] fields = new Object[]{"version_", "keyValue_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "", fields);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking: the volatile is read once without the lock, then
                // re-checked inside the class lock, so two threads arriving together still create
                // only one parser.
                parser = PARSER;
                if (parser == null) {
                    synchronized (VersionedKeyValue.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }

                return parser;
            // The message has no required fields, so it always reports itself initialized and the
            // memo setter has nothing to store.
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            // Any other runtime request is unsupported for this message.
            default:
                throw new UnsupportedOperationException();
        }
    }
}
