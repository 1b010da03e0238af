/*
 * Defines three wire messages and one top-level enum for a transport buffer. BufferHeader must
 * carry a BufferType and a payload size, and can also carry a GPSInfo, a ChunkInfo, a session id
 * and a device id. ChunkInfo must carry a sha1 string and a part number, and holds a repeated list
 * of GPSInfo track points. GPSInfo holds position, motion and time values, plus an optional nested
 * GPSInfo reached through next. Each message is immutable once built, is produced by its nested
 * Builder or by its PARSER reading a stream tag by tag, and tracks field presence with bits in
 * bitField0_. The static block at the end builds the file descriptor and the field accessor tables
 * that back every getDescriptor and reflective accessor.
 */
package com.eltazo.pilgrim.network.gen;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TransportBuffer {
  /**
   * The private constructor stops instantiation. Every member of this holder is static, so code
   * reaches the types as TransportBuffer.GPSInfo and so on.
   */
  private TransportBuffer() {}
  /**
   * The body is empty, so calling this leaves the given registry unchanged. Callers can still pass
   * any registry without special-casing this holder.
   */
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
  }
  /**
   * Protobuf enum {@code com.eltazo.pilgrim.network.gen.BufferType}
   */
  public enum BufferType
      implements ProtocolMessageEnum {
    /**
     * <code>IMAGE = 1;</code>
     */
    IMAGE(0, 1),
    /**
     * <code>VIDEO = 2;</code>
     */
    VIDEO(1, 2),
    /**
     * <code>TRACK = 3;</code>
     */
    TRACK(2, 3),
    /**
     * <code>AUDIO = 4;</code>
     */
    AUDIO(3, 4),
    ;

    /**
     * <code>IMAGE = 1;</code>
     */
    public static final int IMAGE_VALUE = 1;
    /**
     * <code>VIDEO = 2;</code>
     */
    public static final int VIDEO_VALUE = 2;
    /**
     * <code>TRACK = 3;</code>
     */
    public static final int TRACK_VALUE = 3;
    /**
     * <code>AUDIO = 4;</code>
     */
    public static final int AUDIO_VALUE = 4;


    /**
     * Returns the wire number, not the Java ordinal or the descriptor index. For TRACK this is 3,
     * while its index is 2.
     */
    public final int getNumber() { return value; }

    /**
     * Maps a wire number back to a constant. A number outside 1 to 4, including 0, yields null
     * instead of throwing. BufferHeader's parser relies on that null to move an unrecognised
     * buffer type into its unknown fields.
     */
    public static BufferType valueOf(int value) {
      switch (value) {
        case 1: return IMAGE;
        case 2: return VIDEO;
        case 3: return TRACK;
        case 4: return AUDIO;
        default: return null;
      }
    }

    public static Internal.EnumLiteMap<BufferType>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Adapter that lets the protobuf runtime resolve numbers to constants without reflection. It
     * delegates to valueOf(int), so unrecognised numbers resolve to null here as well.
     */
    private static Internal.EnumLiteMap<BufferType>
        internalValueMap =
          new Internal.EnumLiteMap<BufferType>() {
            public BufferType findValueByNumber(int number) {
              return BufferType.valueOf(number);
            }
          };

    /**
     * Looks the value descriptor up by index, not by wire number. VIDEO has index 1 and so picks
     * the second entry in the list, even though VIDEO is written on the wire as 2.
     */
    public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      return getDescriptor().getValues().get(index);
    }
    public final Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    public static final Descriptors.EnumDescriptor
        getDescriptor() {
      // Takes the first top-level enum of the file descriptor that the static block at the end of
      // TransportBuffer builds. The fixed position 0 ties this enum to its place in that
      // descriptor.
      return TransportBuffer.getDescriptor().getEnumTypes().get(0);
    }

    /**
     * Cached result of values(), so valueOf(descriptor) can index into it without cloning a fresh
     * array on every call.
     */
    private static final BufferType[] VALUES = values();

    public static BufferType valueOf(
        Descriptors.EnumValueDescriptor desc) {
      // The identity check rejects value descriptors that belong to any other enum type. After it
      // passes, the descriptor's index picks the constant directly, so index 2 returns TRACK.
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      return VALUES[desc.getIndex()];
    }

    /**
     * Position of the constant in the descriptor's value list. getValueDescriptor uses it.
     */
    private final int index;
    /**
     * Wire number written by writeEnum and returned by getNumber.
     */
    private final int value;

    private BufferType(int index, int value) {
      this.index = index;
      this.value = value;
    }

    // @@protoc_insertion_point(enum_scope:com.eltazo.pilgrim.network.gen.BufferType)
  }

  /**
   * Protobuf type {@code com.eltazo.pilgrim.network.gen.GPSInfo}
   */
  public static final class GPSInfo extends
      GeneratedMessage
      implements GPSInfoOrBuilder {
    // Use GPSInfo.newBuilder() to construct.
    private GPSInfo(GeneratedMessage.Builder<?> builder) {
      // Takes only the unknown fields from the builder. The Builder's buildPartial copies the
      // field values and presence bits into the new object after this constructor returns.
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only to create the default instance. The flag is ignored, and the field values are set
     * afterwards by initFields in the static block.
     */
    private GPSInfo(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    /**
     * Shared message with no presence bits set. It is assigned once in the static block and stands
     * in for absent nested GPSInfo values, such as next_ and BufferHeader's gpsInfo_.
     */
    private static final GPSInfo defaultInstance;
    public static GPSInfo getDefaultInstance() {
      return defaultInstance;
    }

    public GPSInfo getDefaultInstanceForType() {
      return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Decodes one message from the stream. It loops over tags until readTag returns 0 at the end
     * of input, or until parseUnknownField returns false on an end-group tag. Each tag is the
     * field number shifted left by three, ORed with the wire type, and is matched against the case
     * labels below.
     */
    private GPSInfo(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Sets the defaults before reading, so fields missing from the input still read as 0,
      // TRUE_NORTH or the empty GPSInfo. Their presence bits stay clear.
      initFields();
      UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // Tags for field numbers this message does not know are kept in unknownFields, so they
            // are written back out unchanged by writeTo. Placing the default label before the
            // numbered cases does not affect matching, because Java selects the case by value.
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 9 is field 1 with wire type 1 (64-bit): 1 << 3 | 1 = 9. The presence bit is set
            // even when the value read is 0.0, so hasLatitude tells an explicit zero apart from an
            // absent field.
            case 9: {
              bitField0_ |= 0x00000001;
              latitude_ = input.readDouble();
              break;
            }
            // Tag 17 is field 2 with wire type 1: 2 << 3 | 1 = 17.
            case 17: {
              bitField0_ |= 0x00000002;
              longitude_ = input.readDouble();
              break;
            }
            // Tag 25 is field 3 with wire type 1: 3 << 3 | 1 = 25.
            case 25: {
              bitField0_ |= 0x00000004;
              altitude_ = input.readDouble();
              break;
            }
            // Tag 37 is field 4 with wire type 5 (32-bit): 4 << 3 | 5 = 37. Floats take four bytes
            // after the tag.
            case 37: {
              bitField0_ |= 0x00000008;
              accuracy_ = input.readFloat();
              break;
            }
            // Tag 45 is field 5 with wire type 5: 5 << 3 | 5 = 45.
            case 45: {
              bitField0_ |= 0x00000010;
              direction_ = input.readFloat();
              break;
            }
            // Tag 48 is field 6 as a varint: 6 << 3 = 48. A number with no DirectionType constant,
            // say 7, is kept as unknown field 6 and the presence bit stays clear. hasDirectionType
            // then reports false, while writeTo still re-emits the 7 through the unknown fields.
            case 48: {
              int rawValue = input.readEnum();
              DirectionType value = DirectionType.valueOf(rawValue);
              if (value == null) {
                unknownFields.mergeVarintField(6, rawValue);
              } else {
                bitField0_ |= 0x00000020;
                directionType_ = value;
              }
              break;
            }
            // Tag 61 is field 7 with wire type 5: 7 << 3 | 5 = 61.
            case 61: {
              bitField0_ |= 0x00000040;
              speed_ = input.readFloat();
              break;
            }
            // Tag 64 is field 8 as a varint: 8 << 3 = 64. readInt64 accepts the full signed 64-bit
            // range, and negative values take ten bytes on the wire.
            case 64: {
              bitField0_ |= 0x00000080;
              refTime_ = input.readInt64();
              break;
            }
            // Tag 74 is field 9, length-delimited: 9 << 3 | 2 = 74. If next was already read
            // earlier in this same input, the new occurrence is merged into the earlier one field
            // by field instead of replacing it. readMessage also tracks nesting depth, so a long
            // chain of next values is bounded by the stream's recursion limit.
            case 74: {
              GPSInfo.Builder subBuilder = null;
              if (((bitField0_ & 0x00000100) == 0x00000100)) {
                subBuilder = next_.toBuilder();
              }
              next_ = input.readMessage(GPSInfo.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(next_);
                next_ = subBuilder.buildPartial();
              }
              bitField0_ |= 0x00000100;
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Attaches the partly filled message to the exception, so a caller such as
        // Builder.mergeFrom(CodedInputStream, ...) can still merge whatever was read before the
        // error.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        // Other I/O failures are rethrown as InvalidProtocolBufferException with the partial
        // message attached. This lets callers handle both kinds of failure the same way.
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Runs on both success and failure, so the unknown fields gathered so far are frozen into
        // the message either way. The partial message attached to an exception is therefore
        // complete up to the point of failure.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      // Returns the descriptor that the outer static block assigns. It stays null until
      // TransportBuffer's static initialiser has run.
      return TransportBuffer.internal_static_com_eltazo_pilgrim_network_gen_GPSInfo_descriptor;
    }

    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // ensureFieldAccessorsInitialized binds the reflective accessors to GPSInfo and its Builder
      // on first use. It uses the camel-case field names listed in the static block, and later
      // calls reuse the bound table.
      return TransportBuffer.internal_static_com_eltazo_pilgrim_network_gen_GPSInfo_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              GPSInfo.class, Builder.class);
    }

    /**
     * Every parseFrom and parseDelimitedFrom overload below routes through this object, and each
     * parse creates a new GPSInfo through the stream constructor. parsePartialFrom skips the
     * initialization check, while the base parser's parseFrom performs it.
     */
    public static Parser<GPSInfo> PARSER =
        new AbstractParser<GPSInfo>() {
      public GPSInfo parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new GPSInfo(input, extensionRegistry);
      }
    };

    @Override
    public Parser<GPSInfo> getParserForType() {
      return PARSER;
    }

    /**
     * Protobuf enum {@code com.eltazo.pilgrim.network.gen.GPSInfo.DirectionType}
     */
    public enum DirectionType
        implements ProtocolMessageEnum {
      /**
       * <code>TRUE_NORTH = 0;</code>
       */
      TRUE_NORTH(0, 0),
      /**
       * <code>MAGNETIC_NORTH = 1;</code>
       */
      MAGNETIC_NORTH(1, 1),
      ;

      /**
       * <code>TRUE_NORTH = 0;</code>
       */
      public static final int TRUE_NORTH_VALUE = 0;
      /**
       * <code>MAGNETIC_NORTH = 1;</code>
       */
      public static final int MAGNETIC_NORTH_VALUE = 1;


      /**
       * Returns the wire number that writeEnum puts on the wire for field 6.
       */
      public final int getNumber() { return value; }

      /**
       * Maps 0 and 1 to constants and any other number to null. GPSInfo's parser uses that null to
       * keep the raw number as an unknown field.
       */
      public static DirectionType valueOf(int value) {
        switch (value) {
          case 0: return TRUE_NORTH;
          case 1: return MAGNETIC_NORTH;
          default: return null;
        }
      }

      public static Internal.EnumLiteMap<DirectionType>
          internalGetValueMap() {
        return internalValueMap;
      }
      /**
       * Runtime lookup adapter that delegates to valueOf(int), so unknown numbers give null here
       * too.
       */
      private static Internal.EnumLiteMap<DirectionType>
          internalValueMap =
            new Internal.EnumLiteMap<DirectionType>() {
              public DirectionType findValueByNumber(int number) {
                return DirectionType.valueOf(number);
              }
            };

      public final Descriptors.EnumValueDescriptor
          getValueDescriptor() {
        // Picks the value descriptor by index. For the two constants here, the index and the wire
        // number are the same.
        return getDescriptor().getValues().get(index);
      }
      public final Descriptors.EnumDescriptor
          getDescriptorForType() {
        return getDescriptor();
      }
      public static final Descriptors.EnumDescriptor
          getDescriptor() {
        // Takes the first enum type nested inside GPSInfo's message descriptor, not a top-level
        // enum of the file.
        return GPSInfo.getDescriptor().getEnumTypes().get(0);
      }

      /**
       * Cached values() array indexed by valueOf(descriptor).
       */
      private static final DirectionType[] VALUES = values();

      public static DirectionType valueOf(
          Descriptors.EnumValueDescriptor desc) {
        // Rejects value descriptors from any other enum by identity, then returns VALUES at the
        // descriptor's index.
        if (desc.getType() != getDescriptor()) {
          throw new IllegalArgumentException(
            "EnumValueDescriptor is not for this type.");
        }
        return VALUES[desc.getIndex()];
      }

      private final int index;
      private final int value;

      private DirectionType(int index, int value) {
        this.index = index;
        this.value = value;
      }

      // @@protoc_insertion_point(enum_scope:com.eltazo.pilgrim.network.gen.GPSInfo.DirectionType)
    }

    /**
     * Presence bits for the nine fields in field-number order, from 0x1 for latitude up to 0x100
     * for next. A message with only altitude and speed set holds 0x04 | 0x40 = 0x44. writeTo and
     * getSerializedSize test these bits, not the field values.
     */
    private int bitField0_;
    public static final int LATITUDE_FIELD_NUMBER = 1;
    private double latitude_;
    /**
     * <code>optional double latitude = 1;</code>
     */
    public boolean hasLatitude() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>optional double latitude = 1;</code>
     */
    public double getLatitude() {
      // Returns 0.0 when absent. Call hasLatitude to tell an explicit 0.0 apart from a missing
      // latitude.
      return latitude_;
    }

    public static final int LONGITUDE_FIELD_NUMBER = 2;
    private double longitude_;
    /**
     * <code>optional double longitude = 2;</code>
     */
    public boolean hasLongitude() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>optional double longitude = 2;</code>
     */
    public double getLongitude() {
      return longitude_;
    }

    public static final int ALTITUDE_FIELD_NUMBER = 3;
    private double altitude_;
    /**
     * <code>optional double altitude = 3;</code>
     */
    public boolean hasAltitude() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * <code>optional double altitude = 3;</code>
     */
    public double getAltitude() {
      return altitude_;
    }

    public static final int ACCURACY_FIELD_NUMBER = 4;
    private float accuracy_;
    /**
     * <code>optional float accuracy = 4;</code>
     */
    public boolean hasAccuracy() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * <code>optional float accuracy = 4;</code>
     */
    public float getAccuracy() {
      return accuracy_;
    }

    public static final int DIRECTION_FIELD_NUMBER = 5;
    private float direction_;
    /**
     * <code>optional float direction = 5;</code>
     */
    public boolean hasDirection() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    /**
     * <code>optional float direction = 5;</code>
     */
    public float getDirection() {
      return direction_;
    }

    public static final int DIRECTION_TYPE_FIELD_NUMBER = 6;
    private DirectionType directionType_;
    /**
     * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo.DirectionType direction_type = 6;</code>
     */
    public boolean hasDirectionType() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    /**
     * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo.DirectionType direction_type = 6;</code>
     */
    public DirectionType getDirectionType() {
      // Returns TRUE_NORTH when the field is absent, or when the parsed number matched no
      // constant. Only hasDirectionType tells these cases apart from an explicit TRUE_NORTH.
      return directionType_;
    }

    public static final int SPEED_FIELD_NUMBER = 7;
    private float speed_;
    /**
     * <code>optional float speed = 7;</code>
     */
    public boolean hasSpeed() {
      return ((bitField0_ & 0x00000040) == 0x00000040);
    }
    /**
     * <code>optional float speed = 7;</code>
     */
    public float getSpeed() {
      return speed_;
    }

    public static final int REF_TIME_FIELD_NUMBER = 8;
    private long refTime_;
    /**
     * <code>optional int64 ref_time = 8;</code>
     */
    public boolean hasRefTime() {
      return ((bitField0_ & 0x00000080) == 0x00000080);
    }
    /**
     * <code>optional int64 ref_time = 8;</code>
     */
    public long getRefTime() {
      // Returns 0 when absent. The value is a signed 64-bit integer that is passed through
      // unchanged.
      return refTime_;
    }

    public static final int NEXT_FIELD_NUMBER = 9;
    private GPSInfo next_;
    /**
     * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo next = 9;</code>
     */
    public boolean hasNext() {
      return ((bitField0_ & 0x00000100) == 0x00000100);
    }
    /**
     * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo next = 9;</code>
     */
    public GPSInfo getNext() {
      // Returns the shared default instance, not null, when next is absent. On the default
      // instance, next_ refers to that same object, because the static block assigns
      // defaultInstance before running initFields. Chained getNext calls on an absent value
      // therefore keep returning the default instance.
      return next_;
    }
    /**
     * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo next = 9;</code>
     */
    public GPSInfoOrBuilder getNextOrBuilder() {
      // The immutable message serves as its own read-only view, so the same object is returned as
      // from getNext.
      return next_;
    }

    /**
     * Sets the values a message reports when a field is absent. The presence bits are left clear,
     * so these defaults are never serialized.
     */
    private void initFields() {
      latitude_ = 0D;
      longitude_ = 0D;
      altitude_ = 0D;
      accuracy_ = 0F;
      direction_ = 0F;
      directionType_ = DirectionType.TRUE_NORTH;
      speed_ = 0F;
      refTime_ = 0L;
      next_ = GPSInfo.getDefaultInstance();
    }
    /**
     * Memo for isInitialized: -1 means not yet computed, 0 means false and 1 means true.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;

      // GPSInfo declares no required fields, and the nested next is not checked here. The result
      // is therefore stored as 1 and true is returned on every call.
      memoizedIsInitialized = 1;
      return true;
    }

    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Computes and caches the sizes of this message and its nested next before writing anything.
      // The length prefix written for next then reuses the cached size instead of recomputing it.
      getSerializedSize();
      // Fields are written in field-number order, and only when their presence bit is set. A
      // message with no bits set and no unknown fields writes zero bytes.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeDouble(1, latitude_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeDouble(2, longitude_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeDouble(3, altitude_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeFloat(4, accuracy_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeFloat(5, direction_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeEnum(6, directionType_.getNumber());
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        output.writeFloat(7, speed_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        output.writeInt64(8, refTime_);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        output.writeMessage(9, next_);
      }
      // Unknown fields kept from parsing are written last, so unrecognised data survives a parse
      // and write round trip.
      getUnknownFields().writeTo(output);
    }

    /**
     * Memo for the encoded size: -1 means not computed. Caching is valid because no field changes
     * after construction.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      // Each present field adds a tag byte plus its payload. With only latitude set,
      // computeDoubleSize(1, x) is 1 + 8 = 9 bytes. Adding speed adds 1 + 4 = 5 bytes, for a total
      // of 14.
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeDoubleSize(1, latitude_);
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeDoubleSize(2, longitude_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
          .computeDoubleSize(3, altitude_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += CodedOutputStream
          .computeFloatSize(4, accuracy_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += CodedOutputStream
          .computeFloatSize(5, direction_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += CodedOutputStream
          .computeEnumSize(6, directionType_.getNumber());
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        size += CodedOutputStream
          .computeFloatSize(7, speed_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        size += CodedOutputStream
          .computeInt64Size(8, refTime_);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        // A nested message counts as its tag, a varint length, and its own size. An empty next
        // therefore costs 1 + 1 + 0 = 2 bytes.
        size += CodedOutputStream
          .computeMessageSize(9, next_);
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    private static final long serialVersionUID = 0L;
    /**
     * Defers to the superclass replacement, so Java serialization stores the protobuf encoding
     * rather than these private fields.
     */
    @Override
    protected Object writeReplace()
        throws ObjectStreamException {
      return super.writeReplace();
    }

    /**
     * All parseFrom overloads delegate to PARSER. They throw InvalidProtocolBufferException on
     * malformed input or when the result fails isInitialized, which for GPSInfo returns true.
     */
    public static GPSInfo parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static GPSInfo parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static GPSInfo parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static GPSInfo parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static GPSInfo parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static GPSInfo parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages can share
     * one stream. Returns null if the stream ends before a prefix is found.
     */
    public static GPSInfo parseDelimitedFrom(InputStream input)
        throws IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static GPSInfo parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    /**
     * The CodedInputStream overloads read until the end of the stream or an end-group tag. Callers
     * must therefore limit the stream themselves when the message is embedded.
     */
    public static GPSInfo parseFrom(
        CodedInputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static GPSInfo parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Returns a new, empty builder through Builder.create.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies only the fields present in the prototype, plus its unknown fields, into a new builder
     * by way of mergeFrom.
     */
    public static Builder newBuilder(GPSInfo prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    /**
     * Returns a builder pre-filled from this message, so an edited copy can be built without
     * changing this immutable instance.
     */
    public Builder toBuilder() { return newBuilder(this); }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      // Creates a builder attached to a parent builder. Changes made to it then call onChanged,
      // which marks the parent as modified.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code com.eltazo.pilgrim.network.gen.GPSInfo}
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder>
       implements GPSInfoOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return TransportBuffer.internal_static_com_eltazo_pilgrim_network_gen_GPSInfo_descriptor;
      }

      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return TransportBuffer.internal_static_com_eltazo_pilgrim_network_gen_GPSInfo_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                GPSInfo.class, Builder.class);
      }

      // Construct using com.eltazo.pilgrim.network.gen.TransportBuffer.GPSInfo.newBuilder()
      private Builder() {
        // When the runtime's alwaysUseFieldBuilders flag is set, the nested-field builder for next
        // is created eagerly. Otherwise it is created on first need by getNextBuilder or
        // getNextFieldBuilder.
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (GPSInfo.alwaysUseFieldBuilders) {
          getNextFieldBuilder();
        }
      }
      private static Builder create() {
        return new Builder();
      }

      public Builder clear() {
        // Resets the base state, including the unknown fields, and then every field value and its
        // presence bit.
        super.clear();
        latitude_ = 0D;
        bitField0_ = (bitField0_ & ~0x00000001);
        longitude_ = 0D;
        bitField0_ = (bitField0_ & ~0x00000002);
        altitude_ = 0D;
        bitField0_ = (bitField0_ & ~0x00000004);
        accuracy_ = 0F;
        bitField0_ = (bitField0_ & ~0x00000008);
        direction_ = 0F;
        bitField0_ = (bitField0_ & ~0x00000010);
        directionType_ = DirectionType.TRUE_NORTH;
        bitField0_ = (bitField0_ & ~0x00000020);
        speed_ = 0F;
        bitField0_ = (bitField0_ & ~0x00000040);
        refTime_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000080);
        // If a nested builder exists, it is cleared in place instead of being dropped. A builder
        // handed out earlier by getNextBuilder therefore stays connected to this one.
        if (nextBuilder_ == null) {
          next_ = GPSInfo.getDefaultInstance();
        } else {
          nextBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000100);
        return this;
      }

      public Builder clone() {
        // Copies by building a partial message and merging it into a fresh builder. The clone does
        // not share a nested builder with this one.
        return create().mergeFrom(buildPartial());
      }

      public Descriptors.Descriptor
          getDescriptorForType() {
        return TransportBuffer.internal_static_com_eltazo_pilgrim_network_gen_GPSInfo_descriptor;
      }

      public GPSInfo getDefaultInstanceForType() {
        return GPSInfo.getDefaultInstance();
      }

      public GPSInfo build() {
        // buildPartial does the copying. This method only adds the initialization check, which for
        // GPSInfo always passes.
        GPSInfo result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      public GPSInfo buildPartial() {
        GPSInfo result = new GPSInfo(this);
        // Field values are copied whether or not they are present, while only the bits set in this
        // builder become presence bits in the result. Absent fields therefore carry their
        // defaults, just as a parsed message would.
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.latitude_ = latitude_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.longitude_ = longitude_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.altitude_ = altitude_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.accuracy_ = accuracy_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000010;
        }
        result.direction_ = direction_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000020;
        }
        result.directionType_ = directionType_;
        if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
          to_bitField0_ |= 0x00000040;
        }
        result.speed_ = speed_;
        if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
          to_bitField0_ |= 0x00000080;
        }
        result.refTime_ = refTime_;
        if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
          to_bitField0_ |= 0x00000100;
        }
        if (nextBuilder_ == null) {
          result.next_ = next_;
        } else {
          // An attached nested builder is built into an immutable message here. Later edits
          // through that builder do not affect the returned result.
          result.next_ = nextBuilder_.build();
        }
        // Presence bits are assigned last, after every value has been copied into the result.
        result.bitField0_ = to_bitField0_;
        // Marks this builder clean, so the next change again notifies its parent builder through
        // onChanged.
        onBuilt();
        return result;
      }

      public Builder mergeFrom(Message other) {
        // Direct path for GPSInfo. Any other Message type falls back to the descriptor-based merge
        // in the base class.
        if (other instanceof GPSInfo) {
          return mergeFrom((GPSInfo)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(GPSInfo other) {
        // The identity check skips all work when the source is the shared empty instance. This
        // check does not match other messages that happen to be empty.
        if (other == GPSInfo.getDefaultInstance()) return this;
        // Only fields present in other overwrite this builder. For example, a builder holding
        // latitude 1.0, merged with a message holding only speed 2.5, ends up with both values and
        // both bits set.
        if (other.hasLatitude()) {
          setLatitude(other.getLatitude());
        }
        if (other.hasLongitude()) {
          setLongitude(other.getLongitude());
        }
        if (other.hasAltitude()) {
          setAltitude(other.getAltitude());
        }
        if (other.hasAccuracy()) {
          setAccuracy(other.getAccuracy());
        }
        if (other.hasDirection()) {
          setDirection(other.getDirection());
        }
        if (other.hasDirectionType()) {
          setDirectionType(other.getDirectionType());
        }
        if (other.hasSpeed()) {
          setSpeed(other.getSpeed());
        }
        if (other.hasRefTime()) {
          setRefTime(other.getRefTime());
        }
        // next is merged recursively through mergeNext instead of being replaced, so nested fields
        // absent from other's next keep their current values.
        if (other.hasNext()) {
          mergeNext(other.getNext());
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      public final boolean isInitialized() {
        // Always true, because GPSInfo declares no required fields.
        return true;
      }

      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        GPSInfo parsedMessage = null;
        // Parses into a fresh message and then merges it. If parsing fails, the finally block
        // still merges the partial message taken from the exception before the exception
        // propagates. Fields read before the error are therefore kept in this builder.
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (GPSInfo) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Same bit layout as the message's bitField0_: 0x1 for latitude through 0x100 for next.
       */
      private int bitField0_;

      private double latitude_ ;
      /**
       * <code>optional double latitude = 1;</code>
       */
      public boolean hasLatitude() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <code>optional double latitude = 1;</code>
       */
      public double getLatitude() {
        return latitude_;
      }
      /**
       * <code>optional double latitude = 1;</code>
       */
      public Builder setLatitude(double value) {
        // Sets the value and its presence bit. onChanged then marks a parent builder, if there is
        // one, as modified.
        bitField0_ |= 0x00000001;
        latitude_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional double latitude = 1;</code>
       */
      public Builder clearLatitude() {
        // Clears the presence bit and resets the value to 0.0, so the field is no longer written.
        bitField0_ = (bitField0_ & ~0x00000001);
        latitude_ = 0D;
        onChanged();
        return this;
      }

      private double longitude_ ;
      /**
       * <code>optional double longitude = 2;</code>
       */
      public boolean hasLongitude() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * <code>optional double longitude = 2;</code>
       */
      public double getLongitude() {
        return longitude_;
      }
      /**
       * <code>optional double longitude = 2;</code>
       */
      public Builder setLongitude(double value) {
        bitField0_ |= 0x00000002;
        longitude_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional double longitude = 2;</code>
       */
      public Builder clearLongitude() {
        bitField0_ = (bitField0_ & ~0x00000002);
        longitude_ = 0D;
        onChanged();
        return this;
      }

      private double altitude_ ;
      /**
       * <code>optional double altitude = 3;</code>
       */
      public boolean hasAltitude() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      /**
       * <code>optional double altitude = 3;</code>
       */
      public double getAltitude() {
        return altitude_;
      }
      /**
       * <code>optional double altitude = 3;</code>
       */
      public Builder setAltitude(double value) {
        bitField0_ |= 0x00000004;
        altitude_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional double altitude = 3;</code>
       */
      public Builder clearAltitude() {
        bitField0_ = (bitField0_ & ~0x00000004);
        altitude_ = 0D;
        onChanged();
        return this;
      }

      private float accuracy_ ;
      /**
       * <code>optional float accuracy = 4;</code>
       */
      public boolean hasAccuracy() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
      }
      /**
       * <code>optional float accuracy = 4;</code>
       */
      public float getAccuracy() {
        return accuracy_;
      }
      /**
       * <code>optional float accuracy = 4;</code>
       */
      public Builder setAccuracy(float value) {
        bitField0_ |= 0x00000008;
        accuracy_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional float accuracy = 4;</code>
       */
      public Builder clearAccuracy() {
        bitField0_ = (bitField0_ & ~0x00000008);
        accuracy_ = 0F;
        onChanged();
        return this;
      }

      private float direction_ ;
      /**
       * <code>optional float direction = 5;</code>
       */
      public boolean hasDirection() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
      }
      /**
       * <code>optional float direction = 5;</code>
       */
      public float getDirection() {
        return direction_;
      }
      /**
       * <code>optional float direction = 5;</code>
       */
      public Builder setDirection(float value) {
        bitField0_ |= 0x00000010;
        direction_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional float direction = 5;</code>
       */
      public Builder clearDirection() {
        bitField0_ = (bitField0_ & ~0x00000010);
        direction_ = 0F;
        onChanged();
        return this;
      }

      /**
       * Starts at TRUE_NORTH, matching the message default, with its presence bit clear.
       */
      private DirectionType directionType_ = DirectionType.TRUE_NORTH;
      /**
       * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo.DirectionType direction_type = 6;</code>
       */
      public boolean hasDirectionType() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
      }
      /**
       * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo.DirectionType direction_type = 6;</code>
       */
      public DirectionType getDirectionType() {
        return directionType_;
      }
      /**
       * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo.DirectionType direction_type = 6;</code>
       */
      public Builder setDirectionType(DirectionType value) {
        // null is refused because writeTo and getSerializedSize call getNumber on the stored value
        // whenever the bit is set.
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000020;
        directionType_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo.DirectionType direction_type = 6;</code>
       */
      public Builder clearDirectionType() {
        bitField0_ = (bitField0_ & ~0x00000020);
        // Resets to TRUE_NORTH with the bit cleared. The field is then absent, not an explicit
        // TRUE_NORTH.
        directionType_ = DirectionType.TRUE_NORTH;
        onChanged();
        return this;
      }

      private float speed_ ;
      /**
       * <code>optional float speed = 7;</code>
       */
      public boolean hasSpeed() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
      }
      /**
       * <code>optional float speed = 7;</code>
       */
      public float getSpeed() {
        return speed_;
      }
      /**
       * <code>optional float speed = 7;</code>
       */
      public Builder setSpeed(float value) {
        bitField0_ |= 0x00000040;
        speed_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional float speed = 7;</code>
       */
      public Builder clearSpeed() {
        bitField0_ = (bitField0_ & ~0x00000040);
        speed_ = 0F;
        onChanged();
        return this;
      }

      private long refTime_ ;
      /**
       * <code>optional int64 ref_time = 8;</code>
       */
      public boolean hasRefTime() {
        return ((bitField0_ & 0x00000080) == 0x00000080);
      }
      /**
       * <code>optional int64 ref_time = 8;</code>
       */
      public long getRefTime() {
        return refTime_;
      }
      /**
       * <code>optional int64 ref_time = 8;</code>
       */
      public Builder setRefTime(long value) {
        // Any long is accepted. Negative values are encoded as ten-byte varints.
        bitField0_ |= 0x00000080;
        refTime_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional int64 ref_time = 8;</code>
       */
      public Builder clearRefTime() {
        bitField0_ = (bitField0_ & ~0x00000080);
        refTime_ = 0L;
        onChanged();
        return this;
      }

      /**
       * Exactly one of next_ and nextBuilder_ holds the nested value. next_ holds it until
       * getNextFieldBuilder moves it into nextBuilder_, after which next_ is null and every
       * accessor goes through the builder.
       */
      private GPSInfo next_ = GPSInfo.getDefaultInstance();
      private SingleFieldBuilder<
          GPSInfo, GPSInfo.Builder, GPSInfoOrBuilder> nextBuilder_;
      /**
       * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo next = 9;</code>
       */
      public boolean hasNext() {
        return ((bitField0_ & 0x00000100) == 0x00000100);
      }
      /**
       * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo next = 9;</code>
       */
      public GPSInfo getNext() {
        // Reads from whichever of the two holders is active. With no nested builder, this returns
        // the stored message, which may be the default instance.
        if (nextBuilder_ == null) {
          return next_;
        } else {
          return nextBuilder_.getMessage();
        }
      }
      /**
       * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo next = 9;</code>
       */
      public Builder setNext(GPSInfo value) {
        // The null check guards the direct-field path. When a nested builder is active, setMessage
        // receives the value instead.
        if (nextBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          next_ = value;
          onChanged();
        } else {
          nextBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000100;
        return this;
      }
      /**
       * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo next = 9;</code>
       */
      public Builder setNext(
          GPSInfo.Builder builderForValue) {
        // Builds the given builder immediately and stores the snapshot. Later edits to
        // builderForValue do not reach this field.
        if (nextBuilder_ == null) {
          next_ = builderForValue.build();
          onChanged();
        } else {
          nextBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000100;
        return this;
      }
      /**
       * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo next = 9;</code>
       */
      public Builder mergeNext(GPSInfo value) {
        if (nextBuilder_ == null) {
          // When next is present and is not the shared default, the two values are combined
          // through a temporary builder. Otherwise value simply replaces next_, because there is
          // nothing to merge into.
          if (((bitField0_ & 0x00000100) == 0x00000100) &&
              next_ != GPSInfo.getDefaultInstance()) {
            next_ =
              GPSInfo.newBuilder(next_).mergeFrom(value).buildPartial();
          } else {
            next_ = value;
          }
          onChanged();
        } else {
          nextBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000100;
        return this;
      }
      /**
       * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo next = 9;</code>
       */
      public Builder clearNext() {
        if (nextBuilder_ == null) {
          next_ = GPSInfo.getDefaultInstance();
          onChanged();
        } else {
          nextBuilder_.clear();
        }
        // Clears presence after resetting the value. With a nested builder, the builder is emptied
        // but stays attached.
        bitField0_ = (bitField0_ & ~0x00000100);
        return this;
      }
      /**
       * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo next = 9;</code>
       */
      public GPSInfo.Builder getNextBuilder() {
        // Marks next as present even before anything is set through the returned builder. An
        // untouched nested builder therefore still serializes next as an empty message: tag 74
        // plus length 0, which is 2 bytes.
        bitField0_ |= 0x00000100;
        onChanged();
        return getNextFieldBuilder().getBuilder();
      }
      /**
       * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo next = 9;</code>
       */
      public GPSInfoOrBuilder getNextOrBuilder() {
        // Returns a live view when a nested builder exists, so reads see unbuilt edits. Otherwise
        // it returns the stored message.
        if (nextBuilder_ != null) {
          return nextBuilder_.getMessageOrBuilder();
        } else {
          return next_;
        }
      }
      /**
       * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo next = 9;</code>
       */
      private SingleFieldBuilder<
          GPSInfo, GPSInfo.Builder, GPSInfoOrBuilder>
          getNextFieldBuilder() {
        // Creates the nested builder on first use from the current next_ and this builder's parent
        // link. isClean() tells it whether edits must notify upward.
        if (nextBuilder_ == null) {
          nextBuilder_ = new SingleFieldBuilder<
              GPSInfo, GPSInfo.Builder, GPSInfoOrBuilder>(
                  next_,
                  getParentForChildren(),
                  isClean());
          // Nulling next_ makes the field builder the only holder of the value, as the invariant
          // on next_ requires.
          next_ = null;
        }
        return nextBuilder_;
      }

      // @@protoc_insertion_point(builder_scope:com.eltazo.pilgrim.network.gen.GPSInfo)
    }

    static {
      // defaultInstance is assigned before initFields runs. initFields' call to getDefaultInstance
      // therefore already sees this object, so its next_ refers to itself instead of being null.
      defaultInstance = new GPSInfo(true);
      defaultInstance.initFields();
    }

    // @@protoc_insertion_point(class_scope:com.eltazo.pilgrim.network.gen.GPSInfo)
  }

  /**
   * Read-only view shared by GPSInfo and GPSInfo.Builder. Code can read fields and presence
   * through it without caring whether it holds a built message or a builder still being filled.
   * The nested next is exposed both as a message and as another view of the same kind.
   */
  public interface GPSInfoOrBuilder
      extends MessageOrBuilder {

    /**
     * <code>optional double latitude = 1;</code>
     */
    boolean hasLatitude();
    /**
     * <code>optional double latitude = 1;</code>
     */
    double getLatitude();

    /**
     * <code>optional double longitude = 2;</code>
     */
    boolean hasLongitude();
    /**
     * <code>optional double longitude = 2;</code>
     */
    double getLongitude();

    /**
     * <code>optional double altitude = 3;</code>
     */
    boolean hasAltitude();
    /**
     * <code>optional double altitude = 3;</code>
     */
    double getAltitude();

    /**
     * <code>optional float accuracy = 4;</code>
     */
    boolean hasAccuracy();
    /**
     * <code>optional float accuracy = 4;</code>
     */
    float getAccuracy();

    /**
     * <code>optional float direction = 5;</code>
     */
    boolean hasDirection();
    /**
     * <code>optional float direction = 5;</code>
     */
    float getDirection();

    /**
     * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo.DirectionType direction_type = 6;</code>
     */
    boolean hasDirectionType();
    /**
     * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo.DirectionType direction_type = 6;</code>
     */
    GPSInfo.DirectionType getDirectionType();

    /**
     * <code>optional float speed = 7;</code>
     */
    boolean hasSpeed();
    /**
     * <code>optional float speed = 7;</code>
     */
    float getSpeed();

    /**
     * <code>optional int64 ref_time = 8;</code>
     */
    boolean hasRefTime();
    /**
     * <code>optional int64 ref_time = 8;</code>
     */
    long getRefTime();

    /**
     * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo next = 9;</code>
     */
    boolean hasNext();
    /**
     * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo next = 9;</code>
     */
    GPSInfo getNext();
    /**
     * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo next = 9;</code>
     */
    GPSInfoOrBuilder getNextOrBuilder();
  }
  /**
   * Protobuf type {@code com.eltazo.pilgrim.network.gen.ChunkInfo}
   */
  public static final class ChunkInfo extends
      GeneratedMessage
      implements ChunkInfoOrBuilder {
    // Use ChunkInfo.newBuilder() to construct.
    private ChunkInfo(GeneratedMessage.Builder<?> builder) {
      // As in GPSInfo, only the unknown fields are taken here. buildPartial fills in the values
      // and the presence bits afterwards.
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only for the default instance. initFields runs on it in the static block.
     */
    private ChunkInfo(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    /**
     * Shared empty ChunkInfo. It is the value of BufferHeader's chunkInfo_ when chunk_info is
     * absent.
     */
    private static final ChunkInfo defaultInstance;
    public static ChunkInfo getDefaultInstance() {
      return defaultInstance;
    }

    public ChunkInfo getDefaultInstanceForType() {
      return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Decodes one message from the stream tag by tag, like GPSInfo's constructor. It also builds
     * the track list on the fly, and that list is frozen in the finally block.
     */
    private ChunkInfo(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      initFields();
      // Local bit 0x4 records whether track_ was swapped for a fresh ArrayList during this parse.
      // It is separate from bitField0_ because a repeated field has no presence bit in the
      // message.
      int mutable_bitField0_ = 0;
      UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 10 is field 1, length-delimited: 1 << 3 | 2 = 10. sha1 is kept as raw bytes, and
            // getSha1 decodes it later.
            case 10: {
              bitField0_ |= 0x00000001;
              sha1_ = input.readBytes();
              break;
            }
            // Tag 16 is field 2 as a varint: 2 << 3 = 16.
            case 16: {
              bitField0_ |= 0x00000002;
              part_ = input.readInt32();
              break;
            }
            // Tag 26 is field 3, length-delimited: 3 << 3 | 2 = 26. The first occurrence replaces
            // the shared empty list with an ArrayList. Each occurrence then appends one GPSInfo,
            // so the list keeps the order of the input.
            case 26: {
              if (!((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
                track_ = new ArrayList<GPSInfo>();
                mutable_bitField0_ |= 0x00000004;
              }
              track_.add(input.readMessage(GPSInfo.PARSER, extensionRegistry));
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Wraps the list as unmodifiable only if this parse created it. Otherwise track_ remains
        // the empty list from initFields.
        if (((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
          track_ = Collections.unmodifiableList(track_);
        }
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      // Returns the second message descriptor, assigned in the outer static block.
      return TransportBuffer.internal_static_com_eltazo_pilgrim_network_gen_ChunkInfo_descriptor;
    }

    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Binds the reflective accessors to ChunkInfo and its Builder on first use, using the names
      // Sha1, Part and Track.
      return TransportBuffer.internal_static_com_eltazo_pilgrim_network_gen_ChunkInfo_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              ChunkInfo.class, Builder.class);
    }

    /**
     * Each parse creates a new ChunkInfo. Unlike GPSInfo, parseFrom can fail here when sha1 or
     * part is missing, because isInitialized checks both.
     */
    public static Parser<ChunkInfo> PARSER =
        new AbstractParser<ChunkInfo>() {
      public ChunkInfo parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new ChunkInfo(input, extensionRegistry);
      }
    };

    @Override
    public Parser<ChunkInfo> getParserForType() {
      return PARSER;
    }

    /**
     * Bit 0x1 marks sha1 and 0x2 marks part. track has no presence bit; its count alone says
     * whether entries exist.
     */
    private int bitField0_;
    public static final int SHA1_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString. The accessors convert between the two forms and store
     * the converted form back into this field.
     */
    private Object sha1_;
    /**
     * <code>required string sha1 = 1;</code>
     */
    public boolean hasSha1() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required string sha1 = 1;</code>
     */
    public String getSha1() {
      // Returns a stored String directly. Stored bytes are decoded, and the decoded String
      // replaces them only if the bytes are valid UTF-8. Invalid bytes are decoded again on every
      // call, so getSha1Bytes keeps returning the original bytes.
      Object ref = sha1_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          sha1_ = s;
        }
        return s;
      }
    }
    /**
     * <code>required string sha1 = 1;</code>
     */
    public ByteString
        getSha1Bytes() {
      // Encodes a stored String as UTF-8 and keeps the result. writeTo and getSerializedSize
      // therefore share one encoding.
      Object ref = sha1_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        sha1_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int PART_FIELD_NUMBER = 2;
    private int part_;
    /**
     * <code>required int32 part = 2;</code>
     */
    public boolean hasPart() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>required int32 part = 2;</code>
     */
    public int getPart() {
      return part_;
    }

    public static final int TRACK_FIELD_NUMBER = 3;
    private List<GPSInfo> track_;
    /**
     * <code>repeated .com.eltazo.pilgrim.network.gen.GPSInfo track = 3;</code>
     */
    public List<GPSInfo> getTrackList() {
      // Returns the stored list without copying it. After parsing, that list is either
      // unmodifiable or the shared empty list.
      return track_;
    }
    /**
     * <code>repeated .com.eltazo.pilgrim.network.gen.GPSInfo track = 3;</code>
     */
    public List<? extends GPSInfoOrBuilder>
        getTrackOrBuilderList() {
      return track_;
    }
    /**
     * <code>repeated .com.eltazo.pilgrim.network.gen.GPSInfo track = 3;</code>
     */
    public int getTrackCount() {
      // Number of track entries. An empty list gives 0, and nothing is written for field 3.
      return track_.size();
    }
    /**
     * <code>repeated .com.eltazo.pilgrim.network.gen.GPSInfo track = 3;</code>
     */
    public GPSInfo getTrack(int index) {
      // Throws IndexOutOfBoundsException for an index outside 0 to count minus 1, as any List
      // does.
      return track_.get(index);
    }
    /**
     * <code>repeated .com.eltazo.pilgrim.network.gen.GPSInfo track = 3;</code>
     */
    public GPSInfoOrBuilder getTrackOrBuilder(
        int index) {
      return track_.get(index);
    }

    /**
     * Defaults for an absent message. track starts as the shared immutable empty list.
     */
    private void initFields() {
      sha1_ = "";
      part_ = 0;
      track_ = Collections.emptyList();
    }
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;

      // Both required fields must be present. A ChunkInfo with sha1 but no part gives false, so
      // build() and parseFrom reject it. The track entries are not checked, because GPSInfo
      // declares no required fields.
      if (!hasSha1()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasPart()) {
        memoizedIsInitialized = 0;
        return false;
      }
      // Stores 1 so later calls return at once from the memo.
      memoizedIsInitialized = 1;
      return true;
    }

    public void writeTo(CodedOutputStream output)
                        throws IOException {
      getSerializedSize();
      // Required fields are still written only when present, so a partial message built with
      // buildPartial serializes without them.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeBytes(1, getSha1Bytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeInt32(2, part_);
      }
      // Each track entry becomes its own field-3 record, in list order. This is why the parser
      // appends one element per tag-26 occurrence.
      for (int i = 0; i < track_.size(); i++) {
        output.writeMessage(3, track_.get(i));
      }
      getUnknownFields().writeTo(output);
    }

    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      // As an example, a 40-character ASCII sha1 costs 1 tag byte + 1 length byte + 40 = 42 bytes.
      // A part of 3 adds 1 + 1 = 2 bytes, for 44 bytes before any track entries.
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeBytesSize(1, getSha1Bytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeInt32Size(2, part_);
      }
      // Each track entry adds a tag byte, its length varint and its own encoded size.
      for (int i = 0; i < track_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(3, track_.get(i));
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    private static final long serialVersionUID = 0L;
    /**
     * Java serialization stores the protobuf encoding through the superclass replacement.
     */
    @Override
    protected Object writeReplace()
        throws ObjectStreamException {
      return super.writeReplace();
    }

    /**
     * All parseFrom overloads delegate to PARSER and throw when sha1 or part is missing from the
     * result.
     */
    public static ChunkInfo parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static ChunkInfo parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ChunkInfo parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static ChunkInfo parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ChunkInfo parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static ChunkInfo parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then that many bytes. Returns null when the stream ends
     * before a prefix.
     */
    public static ChunkInfo parseDelimitedFrom(InputStream input)
        throws IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static ChunkInfo parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static ChunkInfo parseFrom(
        CodedInputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static ChunkInfo parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Returns a new, empty builder through Builder.create.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies the present fields, the track list and the unknown fields of the prototype into a new
     * builder.
     */
    public static Builder newBuilder(ChunkInfo prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      // Creates a builder whose changes mark the given parent builder as modified.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code com.eltazo.pilgrim.network.gen.ChunkInfo}
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder>
       implements ChunkInfoOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return TransportBuffer.internal_static_com_eltazo_pilgrim_network_gen_ChunkInfo_descriptor;
      }

      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return TransportBuffer.internal_static_com_eltazo_pilgrim_network_gen_ChunkInfo_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                ChunkInfo.class, Builder.class);
      }

      // Construct using com.eltazo.pilgrim.network.gen.TransportBuffer.ChunkInfo.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        // When the runtime flag is set, the track field builder is created eagerly. Otherwise it
        // appears on first use by a builder-returning method.
        if (ChunkInfo.alwaysUseFieldBuilders) {
          getTrackFieldBuilder();
        }
      }
      private static Builder create() {
        return new Builder();
      }

      public Builder clear() {
        super.clear();
        sha1_ = "";
        bitField0_ = (bitField0_ & ~0x00000001);
        part_ = 0;
        bitField0_ = (bitField0_ & ~0x00000002);
        // Without a field builder, the list goes back to the shared empty list and its ownership
        // bit is cleared. With one, the field builder empties its own storage.
        if (trackBuilder_ == null) {
          track_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000004);
        } else {
          trackBuilder_.clear();
        }
        return this;
      }

      public Builder clone() {
        // Copies by building a partial message and merging it into a new builder.
        return create().mergeFrom(buildPartial());
      }

      public Descriptors.Descriptor
          getDescriptorForType() {
        return TransportBuffer.internal_static_com_eltazo_pilgrim_network_gen_ChunkInfo_descriptor;
      }

      public ChunkInfo getDefaultInstanceForType() {
        return ChunkInfo.getDefaultInstance();
      }

      public ChunkInfo build() {
        // Throws when sha1 or part is absent, and returns the built message otherwise.
        ChunkInfo result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      public ChunkInfo buildPartial() {
        ChunkInfo result = new ChunkInfo(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.sha1_ = sha1_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.part_ = part_;
        if (trackBuilder_ == null) {
          // A privately owned list is wrapped as unmodifiable and the ownership bit is cleared.
          // The built message and this builder then share that list, and the next edit through
          // ensureTrackIsMutable copies it first. This avoids copying when nothing is edited after
          // building.
          if (((bitField0_ & 0x00000004) == 0x00000004)) {
            track_ = Collections.unmodifiableList(track_);
            bitField0_ = (bitField0_ & ~0x00000004);
          }
          result.track_ = track_;
        } else {
          // A field builder produces its own list of built messages, independent of later edits
          // through it.
          result.track_ = trackBuilder_.build();
        }
        // Only the 0x1 and 0x2 bits reach the message. Bit 0x4 exists only in the builder, as list
        // ownership.
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }

      public Builder mergeFrom(Message other) {
        // Direct path for ChunkInfo. Any other Message type goes through the descriptor-based
        // merge in the base class.
        if (other instanceof ChunkInfo) {
          return mergeFrom((ChunkInfo)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(ChunkInfo other) {
        if (other == ChunkInfo.getDefaultInstance()) return this;
        // sha1 is copied in whatever form the source holds, String or ByteString, without
        // decoding. This bypasses setSha1, which accepts only a String.
        if (other.hasSha1()) {
          bitField0_ |= 0x00000001;
          sha1_ = other.sha1_;
          onChanged();
        }
        if (other.hasPart()) {
          setPart(other.getPart());
        }
        if (trackBuilder_ == null) {
          if (!other.track_.isEmpty()) {
            // When this builder has no entries, the other message's list is adopted by reference
            // and the ownership bit is cleared, so an edit copies it first. Otherwise the entries
            // are appended after the existing ones: 2 existing points plus 3 incoming gives 5,
            // with this builder's points first.
            if (track_.isEmpty()) {
              track_ = other.track_;
              bitField0_ = (bitField0_ & ~0x00000004);
            } else {
              ensureTrackIsMutable();
              track_.addAll(other.track_);
            }
            onChanged();
          }
        } else {
          if (!other.track_.isEmpty()) {
            // An empty field builder is released and the incoming list is adopted directly. The
            // field builder is recreated only when the runtime flag demands eager builders.
            if (trackBuilder_.isEmpty()) {
              trackBuilder_.dispose();
              trackBuilder_ = null;
              track_ = other.track_;
              bitField0_ = (bitField0_ & ~0x00000004);
              trackBuilder_ = 
                ChunkInfo.alwaysUseFieldBuilders ?
                  getTrackFieldBuilder() : null;
            } else {
              // A non-empty field builder appends the incoming messages after its current entries.
              trackBuilder_.addAllMessages(other.track_);
            }
          }
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      public final boolean isInitialized() {
        // Checks the same two required fields as the message's isInitialized, but without a memo,
        // because the builder can still change.
        if (!hasSha1()) {
          
          return false;
        }
        if (!hasPart()) {
          
          return false;
        }
        return true;
      }

      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        ChunkInfo parsedMessage = null;
        try {
          // Parses, then merges. On failure, the finally block merges the partial message taken
          // from the exception before rethrowing it.
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (ChunkInfo) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Bits 0x1 for sha1 and 0x2 for part. Bit 0x4 marks a privately owned, mutable track_ list.
       */
      private int bitField0_;

      /**
       * Holds a String or a ByteString, like the message field.
       */
      private Object sha1_ = "";
      /**
       * <code>required string sha1 = 1;</code>
       */
      public boolean hasSha1() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <code>required string sha1 = 1;</code>
       */
      public String getSha1() {
        // Decodes stored bytes and always keeps the decoded String. This differs from the message
        // version, which keeps the String only for valid UTF-8.
        Object ref = sha1_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref)
              .toStringUtf8();
          sha1_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>required string sha1 = 1;</code>
       */
      public ByteString
          getSha1Bytes() {
        // Encodes a stored String once and keeps the ByteString for later calls.
        Object ref = sha1_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          sha1_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>required string sha1 = 1;</code>
       */
      public Builder setSha1(
          String value) {
        // Rejects null because the field must hold a String or a ByteString for the accessors to
        // cast it.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
        sha1_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>required string sha1 = 1;</code>
       */
      public Builder clearSha1() {
        // Resets to the default instance's sha1 value, the same value initFields gives, and clears
        // presence. The builder then fails isInitialized until sha1 is set again.
        bitField0_ = (bitField0_ & ~0x00000001);
        sha1_ = getDefaultInstance().getSha1();
        onChanged();
        return this;
      }
      /**
       * <code>required string sha1 = 1;</code>
       */
      public Builder setSha1Bytes(
          ByteString value) {
        // Stores the bytes without checking UTF-8. getSha1 decodes them on demand.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
        sha1_ = value;
        onChanged();
        return this;
      }

      private int part_ ;
      /**
       * <code>required int32 part = 2;</code>
       */
      public boolean hasPart() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * <code>required int32 part = 2;</code>
       */
      public int getPart() {
        return part_;
      }
      /**
       * <code>required int32 part = 2;</code>
       */
      public Builder setPart(int value) {
        // Any int is accepted. Negative parts encode as ten-byte varints, like any negative int32.
        bitField0_ |= 0x00000002;
        part_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>required int32 part = 2;</code>
       */
      public Builder clearPart() {
        bitField0_ = (bitField0_ & ~0x00000002);
        part_ = 0;
        onChanged();
        return this;
      }

      /**
       * Starts as the shared immutable empty list. Bit 0x4 records when track_ has been replaced
       * by a private ArrayList that may be edited in place.
       */
      private List<GPSInfo> track_ =
        Collections.emptyList();
      /**
       * Copy-on-write. The first edit copies whatever list is held into a new ArrayList. After
       * mergeFrom adopts another message's 3 entries, an addTrack copies those 3 and then appends
       * a fourth, leaving the other message's list untouched.
       */
      private void ensureTrackIsMutable() {
        if (!((bitField0_ & 0x00000004) == 0x00000004)) {
          track_ = new ArrayList<GPSInfo>(track_);
          bitField0_ |= 0x00000004;
         }
      }

      /**
       * Once this is created, track_ is null, and every track accessor goes through the field
       * builder.
       */
      private RepeatedFieldBuilder<
          GPSInfo, GPSInfo.Builder, GPSInfoOrBuilder> trackBuilder_;

      /**
       * <code>repeated .com.eltazo.pilgrim.network.gen.GPSInfo track = 3;</code>
       */
      public List<GPSInfo> getTrackList() {
        if (trackBuilder_ == null) {
          // Returns a read-only view, not a copy, so callers cannot change the builder's list
          // through it.
          return Collections.unmodifiableList(track_);
        } else {
          return trackBuilder_.getMessageList();
        }
      }
      /**
       * <code>repeated .com.eltazo.pilgrim.network.gen.GPSInfo track = 3;</code>
       */
      public int getTrackCount() {
        if (trackBuilder_ == null) {
          return track_.size();
        } else {
          return trackBuilder_.getCount();
        }
      }
      /**
       * <code>repeated .com.eltazo.pilgrim.network.gen.GPSInfo track = 3;</code>
       */
      public GPSInfo getTrack(int index) {
        if (trackBuilder_ == null) {
          return track_.get(index);
        } else {
          return trackBuilder_.getMessage(index);
        }
      }
      /**
       * <code>repeated .com.eltazo.pilgrim.network.gen.GPSInfo track = 3;</code>
       */
      public Builder setTrack(
          int index, GPSInfo value) {
        // Valid indexes run from 0 to count minus 1. Anything else throws
        // IndexOutOfBoundsException from the list.
        if (trackBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureTrackIsMutable();
          track_.set(index, value);
          onChanged();
        } else {
          trackBuilder_.setMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .com.eltazo.pilgrim.network.gen.GPSInfo track = 3;</code>
       */
      public Builder setTrack(
          int index, GPSInfo.Builder builderForValue) {
        if (trackBuilder_ == null) {
          ensureTrackIsMutable();
          // Builds the given builder right away, so later edits to it are not reflected here.
          track_.set(index, builderForValue.build());
          onChanged();
        } else {
          trackBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .com.eltazo.pilgrim.network.gen.GPSInfo track = 3;</code>
       */
      public Builder addTrack(GPSInfo value) {
        if (trackBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          // Copies the list first if it is shared, then appends, so a previously built message
          // keeps its own entries.
          ensureTrackIsMutable();
          track_.add(value);
          onChanged();
        } else {
          trackBuilder_.addMessage(value);
        }
        return this;
      }
      /**
       * <code>repeated .com.eltazo.pilgrim.network.gen.GPSInfo track = 3;</code>
       */
      public Builder addTrack(
          int index, GPSInfo value) {
        // Inserts at the given index. Valid indexes run from 0 to count inclusive, and the entries
        // after it shift up by one.
        if (trackBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureTrackIsMutable();
          track_.add(index, value);
          onChanged();
        } else {
          trackBuilder_.addMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .com.eltazo.pilgrim.network.gen.GPSInfo track = 3;</code>
       */
      public Builder addTrack(
          GPSInfo.Builder builderForValue) {
        if (trackBuilder_ == null) {
          ensureTrackIsMutable();
          track_.add(builderForValue.build());
          onChanged();
        } else {
          trackBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .com.eltazo.pilgrim.network.gen.GPSInfo track = 3;</code>
       */
      public Builder addTrack(
          int index, GPSInfo.Builder builderForValue) {
        if (trackBuilder_ == null) {
          ensureTrackIsMutable();
          track_.add(index, builderForValue.build());
          onChanged();
        } else {
          trackBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .com.eltazo.pilgrim.network.gen.GPSInfo track = 3;</code>
       */
      public Builder addAllTrack(
          Iterable<? extends GPSInfo> values) {
        if (trackBuilder_ == null) {
          ensureTrackIsMutable();
          // The base class helper appends each element of values to the now-mutable track_ list.
          super.addAll(values, track_);
          onChanged();
        } else {
          trackBuilder_.addAllMessages(values);
        }
        return this;
      }
      /**
       * <code>repeated .com.eltazo.pilgrim.network.gen.GPSInfo track = 3;</code>
       */
      public Builder clearTrack() {
        if (trackBuilder_ == null) {
          // Drops the list entirely and clears ownership, instead of emptying a list that may be
          // shared.
          track_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000004);
          onChanged();
        } else {
          trackBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>repeated .com.eltazo.pilgrim.network.gen.GPSInfo track = 3;</code>
       */
      public Builder removeTrack(int index) {
        if (trackBuilder_ == null) {
          // Copies a shared list before removing, so a built message keeps its entry.
          ensureTrackIsMutable();
          track_.remove(index);
          onChanged();
        } else {
          trackBuilder_.remove(index);
        }
        return this;
      }
      /**
       * <code>repeated .com.eltazo.pilgrim.network.gen.GPSInfo track = 3;</code>
       */
      public GPSInfo.Builder getTrackBuilder(
          int index) {
        // Switches the field into builder mode if it is not already there. The returned builder
        // edits the entry in place.
        return getTrackFieldBuilder().getBuilder(index);
      }
      /**
       * <code>repeated .com.eltazo.pilgrim.network.gen.GPSInfo track = 3;</code>
       */
      public GPSInfoOrBuilder getTrackOrBuilder(
          int index) {
        if (trackBuilder_ == null) {
          // Returns the stored message, or a live view from the field builder that reflects edits
          // made through getTrackBuilder.
          return track_.get(index);  } else {
          return trackBuilder_.getMessageOrBuilder(index);
        }
      }
      /**
       * <code>repeated .com.eltazo.pilgrim.network.gen.GPSInfo track = 3;</code>
       */
      public List<? extends GPSInfoOrBuilder>
           getTrackOrBuilderList() {
        if (trackBuilder_ != null) {
          return trackBuilder_.getMessageOrBuilderList();
        } else {
          return Collections.unmodifiableList(track_);
        }
      }
      /**
       * <code>repeated .com.eltazo.pilgrim.network.gen.GPSInfo track = 3;</code>
       */
      public GPSInfo.Builder addTrackBuilder() {
        // Appends a builder seeded from the empty GPSInfo. The entry counts and serializes even if
        // the returned builder is left untouched.
        return getTrackFieldBuilder().addBuilder(
            GPSInfo.getDefaultInstance());
      }
      /**
       * <code>repeated .com.eltazo.pilgrim.network.gen.GPSInfo track = 3;</code>
       */
      public GPSInfo.Builder addTrackBuilder(
          int index) {
        // Inserts an empty entry at index, where index may range from 0 to count.
        return getTrackFieldBuilder().addBuilder(
            index, GPSInfo.getDefaultInstance());
      }
      /**
       * <code>repeated .com.eltazo.pilgrim.network.gen.GPSInfo track = 3;</code>
       */
      public List<GPSInfo.Builder>
           getTrackBuilderList() {
        // Gives builders for every entry. The field builder converts each stored message into an
        // editable builder on demand.
        return getTrackFieldBuilder().getBuilderList();
      }
      private RepeatedFieldBuilder<
          GPSInfo, GPSInfo.Builder, GPSInfoOrBuilder>
          getTrackFieldBuilder() {
        // Passes whether track_ is privately owned (bit 0x4), so the field builder knows whether
        // it may edit that list or must copy it first.
        if (trackBuilder_ == null) {
          trackBuilder_ = new RepeatedFieldBuilder<
              GPSInfo, GPSInfo.Builder, GPSInfoOrBuilder>(
                  track_,
                  ((bitField0_ & 0x00000004) == 0x00000004),
                  getParentForChildren(),
                  isClean());
          // Nulling track_ leaves the field builder as the single holder of the entries.
          track_ = null;
        }
        return trackBuilder_;
      }

      // @@protoc_insertion_point(builder_scope:com.eltazo.pilgrim.network.gen.ChunkInfo)
    }

    static {
      // Creates the shared empty ChunkInfo, whose fields come from initFields.
      defaultInstance = new ChunkInfo(true);
      defaultInstance.initFields();
    }

    // @@protoc_insertion_point(class_scope:com.eltazo.pilgrim.network.gen.ChunkInfo)
  }

  /**
   * Read-only view shared by ChunkInfo and its Builder. It exposes sha1 both as a String and as
   * raw bytes, and the track entries both as messages and as views.
   */
  public interface ChunkInfoOrBuilder
      extends MessageOrBuilder {

    /**
     * <code>required string sha1 = 1;</code>
     */
    boolean hasSha1();
    /**
     * <code>required string sha1 = 1;</code>
     */
    String getSha1();
    /**
     * <code>required string sha1 = 1;</code>
     */
    ByteString
        getSha1Bytes();

    /**
     * <code>required int32 part = 2;</code>
     */
    boolean hasPart();
    /**
     * <code>required int32 part = 2;</code>
     */
    int getPart();

    /**
     * <code>repeated .com.eltazo.pilgrim.network.gen.GPSInfo track = 3;</code>
     */
    List<GPSInfo> 
        getTrackList();
    /**
     * <code>repeated .com.eltazo.pilgrim.network.gen.GPSInfo track = 3;</code>
     */
    GPSInfo getTrack(int index);
    /**
     * <code>repeated .com.eltazo.pilgrim.network.gen.GPSInfo track = 3;</code>
     */
    int getTrackCount();
    /**
     * <code>repeated .com.eltazo.pilgrim.network.gen.GPSInfo track = 3;</code>
     */
    List<? extends GPSInfoOrBuilder> 
        getTrackOrBuilderList();
    /**
     * <code>repeated .com.eltazo.pilgrim.network.gen.GPSInfo track = 3;</code>
     */
    GPSInfoOrBuilder getTrackOrBuilder(
        int index);
  }
  /**
   * Protobuf type {@code com.eltazo.pilgrim.network.gen.BufferHeader}
   */
  public static final class BufferHeader extends
      GeneratedMessage
      implements BufferHeaderOrBuilder {
    // Use BufferHeader.newBuilder() to construct.
    private BufferHeader(GeneratedMessage.Builder<?> builder) {
      // Takes only the unknown fields. buildPartial copies the values and presence bits
      // afterwards.
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only for the default instance, which initFields fills in the static block.
     */
    private BufferHeader(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    private static final BufferHeader defaultInstance;
    public static BufferHeader getDefaultInstance() {
      return defaultInstance;
    }

    public BufferHeader getDefaultInstanceForType() {
      return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Decodes one header tag by tag. A nested GPSInfo or ChunkInfo seen more than once is merged
     * into the earlier copy instead of being replaced.
     */
    private BufferHeader(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      initFields();
      UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 8 is field 1 as a varint: 1 << 3 = 8. A number with no BufferType constant, such
            // as 0 or 5, is kept as unknown field 1 and the bit stays clear. Because buffer_type
            // is required, isInitialized then fails, and parseFrom throws.
            case 8: {
              int rawValue = input.readEnum();
              BufferType value = BufferType.valueOf(rawValue);
              if (value == null) {
                unknownFields.mergeVarintField(1, rawValue);
              } else {
                bitField0_ |= 0x00000001;
                bufferType_ = value;
              }
              break;
            }
            // Tag 16 is field 2 as a varint. The value is read as a signed 32-bit int, with no
            // range check against any actual payload.
            case 16: {
              bitField0_ |= 0x00000002;
              payloadSize_ = input.readInt32();
              break;
            }
            // Tag 26 is field 3, length-delimited. A second occurrence is merged into the first
            // through a builder, so fields from both occurrences are kept.
            case 26: {
              GPSInfo.Builder subBuilder = null;
              if (((bitField0_ & 0x00000004) == 0x00000004)) {
                subBuilder = gpsInfo_.toBuilder();
              }
              gpsInfo_ = input.readMessage(GPSInfo.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(gpsInfo_);
                gpsInfo_ = subBuilder.buildPartial();
              }
              bitField0_ |= 0x00000004;
              break;
            }
            // Tag 34 is field 4, length-delimited: 4 << 3 | 2 = 34. readMessage parses the nested
            // ChunkInfo without checking its required fields. They are checked later by this
            // header's isInitialized.
            case 34: {
              ChunkInfo.Builder subBuilder = null;
              if (((bitField0_ & 0x00000008) == 0x00000008)) {
                subBuilder = chunkInfo_.toBuilder();
              }
              chunkInfo_ = input.readMessage(ChunkInfo.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(chunkInfo_);
                chunkInfo_ = subBuilder.buildPartial();
              }
              bitField0_ |= 0x00000008;
              break;
            }
            // Tag 40 is field 5 as a varint: 5 << 3 = 40, read as a signed 64-bit value.
            case 40: {
              bitField0_ |= 0x00000010;
              sessionId_ = input.readInt64();
              break;
            }
            // Tag 50 is field 6, length-delimited: 6 << 3 | 2 = 50. The device id is kept as raw
            // bytes until getDeviceId decodes it.
            case 50: {
              bitField0_ |= 0x00000020;
              deviceId_ = input.readBytes();
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Runs on success and failure, so the unknown fields gathered so far stay with the partial
        // header attached to an exception.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      // Returns the third message descriptor, assigned in the outer static block.
      return TransportBuffer.internal_static_com_eltazo_pilgrim_network_gen_BufferHeader_descriptor;
    }

    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Binds the reflective accessors for the six header fields to BufferHeader and its Builder
      // on first use.
      return TransportBuffer.internal_static_com_eltazo_pilgrim_network_gen_BufferHeader_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              BufferHeader.class, Builder.class);
    }

    /**
     * Each parse creates a new BufferHeader. parseFrom rejects a result without buffer type or
     * payload size, or with an incomplete chunk info.
     */
    public static Parser<BufferHeader> PARSER =
        new AbstractParser<BufferHeader>() {
      public BufferHeader parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new BufferHeader(input, extensionRegistry);
      }
    };

    @Override
    public Parser<BufferHeader> getParserForType() {
      return PARSER;
    }

    /**
     * Bits in field order, from 0x1 for buffer type up to 0x20 for device id. A header with type,
     * size and chunk info set holds 0x1 | 0x2 | 0x8 = 0xB.
     */
    private int bitField0_;
    public static final int BUFFER_TYPE_FIELD_NUMBER = 1;
    private BufferType bufferType_;
    /**
     * <code>required .com.eltazo.pilgrim.network.gen.BufferType buffer_type = 1;</code>
     *
     * <pre>
     * payload type
     * </pre>
     */
    public boolean hasBufferType() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required .com.eltazo.pilgrim.network.gen.BufferType buffer_type = 1;</code>
     *
     * <pre>
     * payload type
     * </pre>
     */
    public BufferType getBufferType() {
      // Returns IMAGE when the field is absent. Only hasBufferType tells that apart from an
      // explicit IMAGE.
      return bufferType_;
    }

    public static final int PAYLOAD_SIZE_FIELD_NUMBER = 2;
    private int payloadSize_;
    /**
     * <code>required int32 payload_size = 2;</code>
     *
     * <pre>
     * payload size
     * </pre>
     */
    public boolean hasPayloadSize() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>required int32 payload_size = 2;</code>
     *
     * <pre>
     * payload size
     * </pre>
     */
    public int getPayloadSize() {
      // Returns 0 when absent. A header that passes isInitialized has this field present.
      return payloadSize_;
    }

    public static final int GPS_INFO_FIELD_NUMBER = 3;
    private GPSInfo gpsInfo_;
    /**
     * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo gps_info = 3;</code>
     */
    public boolean hasGpsInfo() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo gps_info = 3;</code>
     */
    public GPSInfo getGpsInfo() {
      // Returns the shared empty GPSInfo, not null, when gps_info is absent.
      return gpsInfo_;
    }
    /**
     * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo gps_info = 3;</code>
     */
    public GPSInfoOrBuilder getGpsInfoOrBuilder() {
      return gpsInfo_;
    }

    public static final int CHUNK_INFO_FIELD_NUMBER = 4;
    private ChunkInfo chunkInfo_;
    /**
     * <code>optional .com.eltazo.pilgrim.network.gen.ChunkInfo chunk_info = 4;</code>
     *
     * <pre>
     * chunk infomation
     * </pre>
     */
    public boolean hasChunkInfo() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * <code>optional .com.eltazo.pilgrim.network.gen.ChunkInfo chunk_info = 4;</code>
     *
     * <pre>
     * chunk infomation
     * </pre>
     */
    public ChunkInfo getChunkInfo() {
      // Returns the shared empty ChunkInfo when absent. That instance fails isInitialized, but the
      // header's isInitialized checks it only when hasChunkInfo is true.
      return chunkInfo_;
    }
    /**
     * <code>optional .com.eltazo.pilgrim.network.gen.ChunkInfo chunk_info = 4;</code>
     *
     * <pre>
     * chunk infomation
     * </pre>
     */
    public ChunkInfoOrBuilder getChunkInfoOrBuilder() {
      return chunkInfo_;
    }

    public static final int SESSION_ID_FIELD_NUMBER = 5;
    private long sessionId_;
    /**
     * <code>optional int64 session_id = 5;</code>
     */
    public boolean hasSessionId() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    /**
     * <code>optional int64 session_id = 5;</code>
     */
    public long getSessionId() {
      return sessionId_;
    }

    public static final int DEVICE_ID_FIELD_NUMBER = 6;
    /**
     * Holds a String or a ByteString, converted on demand like ChunkInfo's sha1_.
     */
    private Object deviceId_;
    /**
     * <code>optional string device_id = 6;</code>
     *
     * <pre>
     * device id
     * </pre>
     */
    public boolean hasDeviceId() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    /**
     * <code>optional string device_id = 6;</code>
     *
     * <pre>
     * device id
     * </pre>
     */
    public String getDeviceId() {
      // Keeps the decoded String only when the stored bytes are valid UTF-8. Otherwise it decodes
      // on each call and keeps the original bytes.
      Object ref = deviceId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          deviceId_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string device_id = 6;</code>
     *
     * <pre>
     * device id
     * </pre>
     */
    public ByteString
        getDeviceIdBytes() {
      // Encodes a stored String once and keeps the bytes, which writeTo and getSerializedSize both
      // use.
      Object ref = deviceId_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        deviceId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    /**
     * Defaults for an absent header. IMAGE is the first constant, and both nested messages start
     * as their shared empty instances.
     */
    private void initFields() {
      bufferType_ = BufferType.IMAGE;
      payloadSize_ = 0;
      gpsInfo_ = GPSInfo.getDefaultInstance();
      chunkInfo_ = ChunkInfo.getDefaultInstance();
      sessionId_ = 0L;
      deviceId_ = "";
    }
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;

      // buffer_type and payload_size are both required, so a header lacking either fails.
      if (!hasBufferType()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasPayloadSize()) {
        memoizedIsInitialized = 0;
        return false;
      }
      // A present chunk info must itself be complete. A header with type and size whose chunk info
      // holds only sha1 fails here. gps_info is not checked, because GPSInfo declares no required
      // fields.
      if (hasChunkInfo()) {
        if (!getChunkInfo().isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      memoizedIsInitialized = 1;
      return true;
    }

    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Computes and caches the sizes of this header and its nested messages, so the length
      // prefixes for fields 3 and 4 reuse them.
      getSerializedSize();
      // Fields are written in field-number order, and only when their presence bit is set, with
      // unknown fields last.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeEnum(1, bufferType_.getNumber());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeInt32(2, payloadSize_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeMessage(3, gpsInfo_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeMessage(4, chunkInfo_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeInt64(5, sessionId_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeBytes(6, getDeviceIdBytes());
      }
      getUnknownFields().writeTo(output);
    }

    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      // As an example, AUDIO (4) costs 1 tag byte + 1 value byte = 2 bytes. A payload size of 300
      // needs two varint bytes, so it costs 1 + 2 = 3 bytes, giving 5 bytes before any optional
      // fields.
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeEnumSize(1, bufferType_.getNumber());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeInt32Size(2, payloadSize_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
          .computeMessageSize(3, gpsInfo_);
      }
      // A present chunk info adds its tag, a length varint and its own size, which includes all of
      // its track entries.
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += CodedOutputStream
          .computeMessageSize(4, chunkInfo_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += CodedOutputStream
          .computeInt64Size(5, sessionId_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += CodedOutputStream
          .computeBytesSize(6, getDeviceIdBytes());
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    private static final long serialVersionUID = 0L;
    /**
     * Java serialization stores the protobuf encoding through the superclass replacement.
     */
    @Override
    protected Object writeReplace()
        throws ObjectStreamException {
      return super.writeReplace();
    }

    /**
     * All parseFrom overloads throw InvalidProtocolBufferException on malformed input or when the
     * header is not initialized.
     */
    public static BufferHeader parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static BufferHeader parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static BufferHeader parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static BufferHeader parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static BufferHeader parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static BufferHeader parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Length-prefixed form for reading several headers from one stream. Returns null at end of
     * stream before a prefix.
     */
    public static BufferHeader parseDelimitedFrom(InputStream input)
        throws IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static BufferHeader parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static BufferHeader parseFrom(
        CodedInputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static BufferHeader parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Returns a new, empty builder through Builder.create.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies the present fields of the prototype, merging its nested messages, into a new builder.
     */
    public static Builder newBuilder(BufferHeader prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      // Creates a builder whose changes mark the given parent builder as modified.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code com.eltazo.pilgrim.network.gen.BufferHeader}
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder>
       implements BufferHeaderOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return TransportBuffer.internal_static_com_eltazo_pilgrim_network_gen_BufferHeader_descriptor;
      }

      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return TransportBuffer.internal_static_com_eltazo_pilgrim_network_gen_BufferHeader_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                BufferHeader.class, Builder.class);
      }

      // Construct using com.eltazo.pilgrim.network.gen.TransportBuffer.BufferHeader.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        // When the runtime flag is set, both nested field builders are created eagerly.
        if (BufferHeader.alwaysUseFieldBuilders) {
          getGpsInfoFieldBuilder();
          getChunkInfoFieldBuilder();
        }
      }
      private static Builder create() {
        return new Builder();
      }

      public Builder clear() {
        super.clear();
        bufferType_ = BufferType.IMAGE;
        bitField0_ = (bitField0_ & ~0x00000001);
        payloadSize_ = 0;
        bitField0_ = (bitField0_ & ~0x00000002);
        // Existing nested builders are cleared in place, so builders handed out earlier stay
        // attached. Presence is cleared for each field.
        if (gpsInfoBuilder_ == null) {
          gpsInfo_ = GPSInfo.getDefaultInstance();
        } else {
          gpsInfoBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000004);
        if (chunkInfoBuilder_ == null) {
          chunkInfo_ = ChunkInfo.getDefaultInstance();
        } else {
          chunkInfoBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000008);
        sessionId_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000010);
        deviceId_ = "";
        bitField0_ = (bitField0_ & ~0x00000020);
        return this;
      }

      public Builder clone() {
        // Copies by building a partial header and merging it into a new builder.
        return create().mergeFrom(buildPartial());
      }

      public Descriptors.Descriptor
          getDescriptorForType() {
        return TransportBuffer.internal_static_com_eltazo_pilgrim_network_gen_BufferHeader_descriptor;
      }

      public BufferHeader getDefaultInstanceForType() {
        return BufferHeader.getDefaultInstance();
      }

      public BufferHeader build() {
        // Throws when a required field is missing, or when a present chunk info is itself
        // incomplete.
        BufferHeader result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      public BufferHeader buildPartial() {
        BufferHeader result = new BufferHeader(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.bufferType_ = bufferType_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.payloadSize_ = payloadSize_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        // Attached nested builders are built into messages. Their required-field checks are left
        // to this header's isInitialized.
        if (gpsInfoBuilder_ == null) {
          result.gpsInfo_ = gpsInfo_;
        } else {
          result.gpsInfo_ = gpsInfoBuilder_.build();
        }
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        if (chunkInfoBuilder_ == null) {
          result.chunkInfo_ = chunkInfo_;
        } else {
          result.chunkInfo_ = chunkInfoBuilder_.build();
        }
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000010;
        }
        result.sessionId_ = sessionId_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000020;
        }
        result.deviceId_ = deviceId_;
        // Copies the six presence bits recorded in this builder into the result.
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }

      public Builder mergeFrom(Message other) {
        // Direct path for BufferHeader. Any other Message type uses the descriptor-based merge.
        if (other instanceof BufferHeader) {
          return mergeFrom((BufferHeader)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(BufferHeader other) {
        // Present scalar fields overwrite, while nested messages merge. If this builder's chunk
        // info has part 2 and other's has only sha1, the merged chunk info has both and passes
        // isInitialized.
        if (other == BufferHeader.getDefaultInstance()) return this;
        if (other.hasBufferType()) {
          setBufferType(other.getBufferType());
        }
        if (other.hasPayloadSize()) {
          setPayloadSize(other.getPayloadSize());
        }
        if (other.hasGpsInfo()) {
          mergeGpsInfo(other.getGpsInfo());
        }
        if (other.hasChunkInfo()) {
          mergeChunkInfo(other.getChunkInfo());
        }
        if (other.hasSessionId()) {
          setSessionId(other.getSessionId());
        }
        if (other.hasDeviceId()) {
          // device id is copied in its stored form, String or ByteString, without decoding.
          bitField0_ |= 0x00000020;
          deviceId_ = other.deviceId_;
          onChanged();
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      public final boolean isInitialized() {
        // Same checks as the message's isInitialized, recomputed on each call because the builder
        // can still change.
        if (!hasBufferType()) {
          
          return false;
        }
        if (!hasPayloadSize()) {
          
          return false;
        }
        if (hasChunkInfo()) {
          // With a nested builder attached, getChunkInfo builds the current chunk info so that its
          // required fields can be checked.
          if (!getChunkInfo().isInitialized()) {
            
            return false;
          }
        }
        return true;
      }

      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        BufferHeader parsedMessage = null;
        try {
          // On failure, the partial header from the exception is merged in the finally block
          // before the exception propagates.
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (BufferHeader) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Same bit layout as the message: 0x1 for buffer type through 0x20 for device id.
       */
      private int bitField0_;

      /**
       * Starts at IMAGE with the bit clear, so a new builder fails isInitialized until a type is
       * set.
       */
      private BufferType bufferType_ = BufferType.IMAGE;
      /**
       * <code>required .com.eltazo.pilgrim.network.gen.BufferType buffer_type = 1;</code>
       *
       * <pre>
       * payload type
       * </pre>
       */
      public boolean hasBufferType() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <code>required .com.eltazo.pilgrim.network.gen.BufferType buffer_type = 1;</code>
       *
       * <pre>
       * payload type
       * </pre>
       */
      public BufferType getBufferType() {
        return bufferType_;
      }
      /**
       * <code>required .com.eltazo.pilgrim.network.gen.BufferType buffer_type = 1;</code>
       *
       * <pre>
       * payload type
       * </pre>
       */
      public Builder setBufferType(BufferType value) {
        // null is refused because writeTo calls getNumber on the stored value.
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        bufferType_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>required .com.eltazo.pilgrim.network.gen.BufferType buffer_type = 1;</code>
       *
       * <pre>
       * payload type
       * </pre>
       */
      public Builder clearBufferType() {
        bitField0_ = (bitField0_ & ~0x00000001);
        // Resets to IMAGE and clears presence, so the builder fails isInitialized until a type is
        // set again.
        bufferType_ = BufferType.IMAGE;
        onChanged();
        return this;
      }

      private int payloadSize_ ;
      /**
       * <code>required int32 payload_size = 2;</code>
       *
       * <pre>
       * payload size
       * </pre>
       */
      public boolean hasPayloadSize() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * <code>required int32 payload_size = 2;</code>
       *
       * <pre>
       * payload size
       * </pre>
       */
      public int getPayloadSize() {
        return payloadSize_;
      }
      /**
       * <code>required int32 payload_size = 2;</code>
       *
       * <pre>
       * payload size
       * </pre>
       */
      public Builder setPayloadSize(int value) {
        // Any int is accepted, with no check against the actual payload length.
        bitField0_ |= 0x00000002;
        payloadSize_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>required int32 payload_size = 2;</code>
       *
       * <pre>
       * payload size
       * </pre>
       */
      public Builder clearPayloadSize() {
        bitField0_ = (bitField0_ & ~0x00000002);
        payloadSize_ = 0;
        onChanged();
        return this;
      }

      /**
       * Exactly one of gpsInfo_ and gpsInfoBuilder_ holds the value. gpsInfo_ becomes null once
       * getGpsInfoFieldBuilder moves the value into the builder.
       */
      private GPSInfo gpsInfo_ = GPSInfo.getDefaultInstance();
      private SingleFieldBuilder<
          GPSInfo, GPSInfo.Builder, GPSInfoOrBuilder> gpsInfoBuilder_;
      /**
       * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo gps_info = 3;</code>
       */
      public boolean hasGpsInfo() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      /**
       * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo gps_info = 3;</code>
       */
      public GPSInfo getGpsInfo() {
        if (gpsInfoBuilder_ == null) {
          return gpsInfo_;
        } else {
          return gpsInfoBuilder_.getMessage();
        }
      }
      /**
       * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo gps_info = 3;</code>
       */
      public Builder setGpsInfo(GPSInfo value) {
        // The null check covers the direct path. An attached builder receives the value through
        // setMessage.
        if (gpsInfoBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          gpsInfo_ = value;
          onChanged();
        } else {
          gpsInfoBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000004;
        return this;
      }
      /**
       * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo gps_info = 3;</code>
       */
      public Builder setGpsInfo(
          GPSInfo.Builder builderForValue) {
        if (gpsInfoBuilder_ == null) {
          // Builds the given builder now, so later edits to it are not reflected.
          gpsInfo_ = builderForValue.build();
          onChanged();
        } else {
          gpsInfoBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000004;
        return this;
      }
      /**
       * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo gps_info = 3;</code>
       */
      public Builder mergeGpsInfo(GPSInfo value) {
        if (gpsInfoBuilder_ == null) {
          // Merges into the current value only when one is present and is not the shared default.
          // Otherwise value replaces it outright.
          if (((bitField0_ & 0x00000004) == 0x00000004) &&
              gpsInfo_ != GPSInfo.getDefaultInstance()) {
            gpsInfo_ =
              GPSInfo.newBuilder(gpsInfo_).mergeFrom(value).buildPartial();
          } else {
            gpsInfo_ = value;
          }
          onChanged();
        } else {
          gpsInfoBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000004;
        return this;
      }
      /**
       * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo gps_info = 3;</code>
       */
      public Builder clearGpsInfo() {
        if (gpsInfoBuilder_ == null) {
          gpsInfo_ = GPSInfo.getDefaultInstance();
          onChanged();
        } else {
          gpsInfoBuilder_.clear();
        }
        // Clears presence after resetting, so gps_info is no longer written.
        bitField0_ = (bitField0_ & ~0x00000004);
        return this;
      }
      /**
       * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo gps_info = 3;</code>
       */
      public GPSInfo.Builder getGpsInfoBuilder() {
        // Marks gps_info present even if the returned builder is never touched. An empty GPSInfo
        // still writes as tag 26 plus length 0.
        bitField0_ |= 0x00000004;
        onChanged();
        return getGpsInfoFieldBuilder().getBuilder();
      }
      /**
       * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo gps_info = 3;</code>
       */
      public GPSInfoOrBuilder getGpsInfoOrBuilder() {
        // Returns a live view while a nested builder exists, otherwise the stored message.
        if (gpsInfoBuilder_ != null) {
          return gpsInfoBuilder_.getMessageOrBuilder();
        } else {
          return gpsInfo_;
        }
      }
      /**
       * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo gps_info = 3;</code>
       */
      private SingleFieldBuilder<
          GPSInfo, GPSInfo.Builder, GPSInfoOrBuilder>
          getGpsInfoFieldBuilder() {
        // Creates the nested builder lazily from the stored message and this builder's parent
        // link, then nulls the stored message.
        if (gpsInfoBuilder_ == null) {
          gpsInfoBuilder_ = new SingleFieldBuilder<
              GPSInfo, GPSInfo.Builder, GPSInfoOrBuilder>(
                  gpsInfo_,
                  getParentForChildren(),
                  isClean());
          gpsInfo_ = null;
        }
        return gpsInfoBuilder_;
      }

      /**
       * Exactly one of chunkInfo_ and chunkInfoBuilder_ holds the chunk info, following the same
       * handoff as gps_info.
       */
      private ChunkInfo chunkInfo_ = ChunkInfo.getDefaultInstance();
      private SingleFieldBuilder<
          ChunkInfo, ChunkInfo.Builder, ChunkInfoOrBuilder> chunkInfoBuilder_;
      /**
       * <code>optional .com.eltazo.pilgrim.network.gen.ChunkInfo chunk_info = 4;</code>
       *
       * <pre>
       * chunk infomation
       * </pre>
       */
      public boolean hasChunkInfo() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
      }
      /**
       * <code>optional .com.eltazo.pilgrim.network.gen.ChunkInfo chunk_info = 4;</code>
       *
       * <pre>
       * chunk infomation
       * </pre>
       */
      public ChunkInfo getChunkInfo() {
        if (chunkInfoBuilder_ == null) {
          return chunkInfo_;
        } else {
          return chunkInfoBuilder_.getMessage();
        }
      }
      /**
       * <code>optional .com.eltazo.pilgrim.network.gen.ChunkInfo chunk_info = 4;</code>
       *
       * <pre>
       * chunk infomation
       * </pre>
       */
      public Builder setChunkInfo(ChunkInfo value) {
        // Direct storage checks for null. An attached builder receives the value through
        // setMessage.
        if (chunkInfoBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          chunkInfo_ = value;
          onChanged();
        } else {
          chunkInfoBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000008;
        return this;
      }
      /**
       * <code>optional .com.eltazo.pilgrim.network.gen.ChunkInfo chunk_info = 4;</code>
       *
       * <pre>
       * chunk infomation
       * </pre>
       */
      public Builder setChunkInfo(
          ChunkInfo.Builder builderForValue) {
        if (chunkInfoBuilder_ == null) {
          // build() on the passed ChunkInfo builder throws if sha1 or part is missing, so only a
          // complete chunk info can be set this way.
          chunkInfo_ = builderForValue.build();
          onChanged();
        } else {
          chunkInfoBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000008;
        return this;
      }
      /**
       * <code>optional .com.eltazo.pilgrim.network.gen.ChunkInfo chunk_info = 4;</code>
       *
       * <pre>
       * chunk infomation
       * </pre>
       */
      public Builder mergeChunkInfo(ChunkInfo value) {
        if (chunkInfoBuilder_ == null) {
          // Merging into a present chunk info goes through ChunkInfo.Builder.mergeFrom, so the
          // incoming track entries are appended after the existing ones, not replacing them.
          if (((bitField0_ & 0x00000008) == 0x00000008) &&
              chunkInfo_ != ChunkInfo.getDefaultInstance()) {
            chunkInfo_ =
              ChunkInfo.newBuilder(chunkInfo_).mergeFrom(value).buildPartial();
          } else {
            chunkInfo_ = value;
          }
          onChanged();
        } else {
          chunkInfoBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000008;
        return this;
      }
      /**
       * <code>optional .com.eltazo.pilgrim.network.gen.ChunkInfo chunk_info = 4;</code>
       *
       * <pre>
       * chunk infomation
       * </pre>
       */
      public Builder clearChunkInfo() {
        if (chunkInfoBuilder_ == null) {
          chunkInfo_ = ChunkInfo.getDefaultInstance();
          onChanged();
        } else {
          chunkInfoBuilder_.clear();
        }
        // Clears presence, so a missing or incomplete chunk info no longer affects isInitialized.
        bitField0_ = (bitField0_ & ~0x00000008);
        return this;
      }
      /**
       * <code>optional .com.eltazo.pilgrim.network.gen.ChunkInfo chunk_info = 4;</code>
       *
       * <pre>
       * chunk infomation
       * </pre>
       */
      public ChunkInfo.Builder getChunkInfoBuilder() {
        // Marks chunk_info present right away. An untouched nested builder lacks sha1 and part, so
        // the header's build() throws until both are set through it.
        bitField0_ |= 0x00000008;
        onChanged();
        return getChunkInfoFieldBuilder().getBuilder();
      }
      /**
       * <code>optional .com.eltazo.pilgrim.network.gen.ChunkInfo chunk_info = 4;</code>
       *
       * <pre>
       * chunk infomation
       * </pre>
       */
      public ChunkInfoOrBuilder getChunkInfoOrBuilder() {
        // Returns a live view while a nested builder exists, otherwise the stored message.
        if (chunkInfoBuilder_ != null) {
          return chunkInfoBuilder_.getMessageOrBuilder();
        } else {
          return chunkInfo_;
        }
      }
      /**
       * <code>optional .com.eltazo.pilgrim.network.gen.ChunkInfo chunk_info = 4;</code>
       *
       * <pre>
       * chunk infomation
       * </pre>
       */
      private SingleFieldBuilder<
          ChunkInfo, ChunkInfo.Builder, ChunkInfoOrBuilder>
          getChunkInfoFieldBuilder() {
        // Creates the nested builder from the stored chunk info and then nulls chunkInfo_, leaving
        // the field builder as the single holder.
        if (chunkInfoBuilder_ == null) {
          chunkInfoBuilder_ = new SingleFieldBuilder<
              ChunkInfo, ChunkInfo.Builder, ChunkInfoOrBuilder>(
                  chunkInfo_,
                  getParentForChildren(),
                  isClean());
          chunkInfo_ = null;
        }
        return chunkInfoBuilder_;
      }

      private long sessionId_ ;
      /**
       * <code>optional int64 session_id = 5;</code>
       */
      public boolean hasSessionId() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
      }
      /**
       * <code>optional int64 session_id = 5;</code>
       */
      public long getSessionId() {
        return sessionId_;
      }
      /**
       * <code>optional int64 session_id = 5;</code>
       */
      public Builder setSessionId(long value) {
        // Any long is accepted, and negative ids encode as ten-byte varints.
        bitField0_ |= 0x00000010;
        sessionId_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional int64 session_id = 5;</code>
       */
      public Builder clearSessionId() {
        bitField0_ = (bitField0_ & ~0x00000010);
        sessionId_ = 0L;
        onChanged();
        return this;
      }

      /**
       * Holds a String or a ByteString and starts with the default instance's value.
       */
      private Object deviceId_ = "";
      /**
       * <code>optional string device_id = 6;</code>
       *
       * <pre>
       * device id
       * </pre>
       */
      public boolean hasDeviceId() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
      }
      /**
       * <code>optional string device_id = 6;</code>
       *
       * <pre>
       * device id
       * </pre>
       */
      public String getDeviceId() {
        // Decodes stored bytes and always keeps the String, unlike the message version, which
        // keeps it only for valid UTF-8.
        Object ref = deviceId_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref)
              .toStringUtf8();
          deviceId_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string device_id = 6;</code>
       *
       * <pre>
       * device id
       * </pre>
       */
      public ByteString
          getDeviceIdBytes() {
        // Encodes a stored String once and keeps the bytes for later calls.
        Object ref = deviceId_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (String) ref);
          deviceId_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string device_id = 6;</code>
       *
       * <pre>
       * device id
       * </pre>
       */
      public Builder setDeviceId(
          String value) {
        // Rejects null so the accessors' casts to String or ByteString hold.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000020;
        deviceId_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string device_id = 6;</code>
       *
       * <pre>
       * device id
       * </pre>
       */
      public Builder clearDeviceId() {
        bitField0_ = (bitField0_ & ~0x00000020);
        // Resets to the default instance's device id and clears presence, so the field is no
        // longer written.
        deviceId_ = getDefaultInstance().getDeviceId();
        onChanged();
        return this;
      }
      /**
       * <code>optional string device_id = 6;</code>
       *
       * <pre>
       * device id
       * </pre>
       */
      public Builder setDeviceIdBytes(
          ByteString value) {
        // Stores the bytes without a UTF-8 check. getDeviceId decodes them on demand.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000020;
        deviceId_ = value;
        onChanged();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:com.eltazo.pilgrim.network.gen.BufferHeader)
    }

    static {
      // Creates the shared empty header. initFields points its nested fields at the GPSInfo and
      // ChunkInfo default instances.
      defaultInstance = new BufferHeader(true);
      defaultInstance.initFields();
    }

    // @@protoc_insertion_point(class_scope:com.eltazo.pilgrim.network.gen.BufferHeader)
  }

  /**
   * Read-only view shared by BufferHeader and its Builder. It exposes the nested GPSInfo and
   * ChunkInfo both as messages and as views, and the device id both as text and as bytes.
   */
  public interface BufferHeaderOrBuilder
      extends MessageOrBuilder {

    /**
     * <code>required .com.eltazo.pilgrim.network.gen.BufferType buffer_type = 1;</code>
     *
     * <pre>
     * payload type
     * </pre>
     */
    boolean hasBufferType();
    /**
     * <code>required .com.eltazo.pilgrim.network.gen.BufferType buffer_type = 1;</code>
     *
     * <pre>
     * payload type
     * </pre>
     */
    BufferType getBufferType();

    /**
     * <code>required int32 payload_size = 2;</code>
     *
     * <pre>
     * payload size
     * </pre>
     */
    boolean hasPayloadSize();
    /**
     * <code>required int32 payload_size = 2;</code>
     *
     * <pre>
     * payload size
     * </pre>
     */
    int getPayloadSize();

    /**
     * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo gps_info = 3;</code>
     */
    boolean hasGpsInfo();
    /**
     * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo gps_info = 3;</code>
     */
    GPSInfo getGpsInfo();
    /**
     * <code>optional .com.eltazo.pilgrim.network.gen.GPSInfo gps_info = 3;</code>
     */
    GPSInfoOrBuilder getGpsInfoOrBuilder();

    /**
     * <code>optional .com.eltazo.pilgrim.network.gen.ChunkInfo chunk_info = 4;</code>
     *
     * <pre>
     * chunk infomation
     * </pre>
     */
    boolean hasChunkInfo();
    /**
     * <code>optional .com.eltazo.pilgrim.network.gen.ChunkInfo chunk_info = 4;</code>
     *
     * <pre>
     * chunk infomation
     * </pre>
     */
    ChunkInfo getChunkInfo();
    /**
     * <code>optional .com.eltazo.pilgrim.network.gen.ChunkInfo chunk_info = 4;</code>
     *
     * <pre>
     * chunk infomation
     * </pre>
     */
    ChunkInfoOrBuilder getChunkInfoOrBuilder();

    /**
     * <code>optional int64 session_id = 5;</code>
     */
    boolean hasSessionId();
    /**
     * <code>optional int64 session_id = 5;</code>
     */
    long getSessionId();

    /**
     * <code>optional string device_id = 6;</code>
     *
     * <pre>
     * device id
     * </pre>
     */
    boolean hasDeviceId();
    /**
     * <code>optional string device_id = 6;</code>
     *
     * <pre>
     * device id
     * </pre>
     */
    String getDeviceId();
    /**
     * <code>optional string device_id = 6;</code>
     *
     * <pre>
     * device id
     * </pre>
     */
    ByteString
        getDeviceIdBytes();
  }

  /**
   * Descriptor for GPSInfo. It is null until the assigner below runs, and it is assigned only
   * once.
   */
  private static Descriptors.Descriptor
    internal_static_com_eltazo_pilgrim_network_gen_GPSInfo_descriptor;
  /**
   * Reflective accessor table for GPSInfo, bound to concrete classes lazily by
   * ensureFieldAccessorsInitialized.
   */
  private static
    GeneratedMessage.FieldAccessorTable
      internal_static_com_eltazo_pilgrim_network_gen_GPSInfo_fieldAccessorTable;
  /**
   * Descriptor for ChunkInfo, set by the assigner.
   */
  private static Descriptors.Descriptor
    internal_static_com_eltazo_pilgrim_network_gen_ChunkInfo_descriptor;
  private static
    GeneratedMessage.FieldAccessorTable
      internal_static_com_eltazo_pilgrim_network_gen_ChunkInfo_fieldAccessorTable;
  /**
   * Descriptor for BufferHeader, set by the assigner.
   */
  private static Descriptors.Descriptor
    internal_static_com_eltazo_pilgrim_network_gen_BufferHeader_descriptor;
  private static
    GeneratedMessage.FieldAccessorTable
      internal_static_com_eltazo_pilgrim_network_gen_BufferHeader_fieldAccessorTable;

  /**
   * Returns the file descriptor built in the static block below. Every message and enum
   * getDescriptor method reaches its descriptor through it.
   */
  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized file descriptor, split into string chunks that internalBuildGeneratedFileFrom
    // joins and parses. Its field numbers, types and message order must stay consistent with the
    // parsers, writers and indexes used throughout this class.
    String[] descriptorData = {
      "\n\025TransportBuffer.proto\022 com.eltazo.pil" +
      "grim.network.gen\"\305\002\n\007GPSInfo\022\020\n\010latitude" +
      "\030\001 \001(\001\022\021\n\tlongitude\030\002 \001(\001\022\020\n\010altitude\030\003 " +
      "\001(\001\022\020\n\010accuracy\030\004 \001(\002\022\021\n\tdirection\030\005 \001(" +
      "\002\022O\n\016direction_type\030\006 \001(\01627.com.zillian" +
      "s.pilgrim.network.gen.GPSInfo.DirectionT" +
      "ype\022\r\n\005speed\030\007 \001(\002\022\020\n\010ref_time\030\010 \001(\003\0227\n\004" +
      "next\030\t \001(\0132).com.eltazo.pilgrim.networ" +
      "k.gen.GPSInfo\"3\n\rDirectionType\022\016\n\nTRUE_N" +
      "ORTH\020\000\022\022\n\016MAGNETIC_NORTH\020\001\"a\n\tChunkInfo\022\f",
      "\n\004sha1\030\001 \002(\t\022\f\n\004part\030\002 \002(\005\0228\n\005track\030\003 \003(" +
      "\0132).com.eltazo.pilgrim.network.gen.GPS" +
      "Info\"\214\002\n\014BufferHeader\022A\n\013buffer_type\030\001 \002" +
      "(\0162,.com.eltazo.pilgrim.network.gen.Bu" +
      "fferType\022\024\n\014payload_size\030\002 \002(\005\022;\n\010gps_in" +
      "fo\030\003 \001(\0132).com.eltazo.pilgrim.network." +
      "gen.GPSInfo\022?\n\nchunk_info\030\004 \001(\0132+.com.zi" +
      "llians.pilgrim.network.gen.ChunkInfo\022\022\n\n" +
      "session_id\030\005 \001(\003\022\021\n\tdevice_id\030\006 \001(\t*8\n\nB" +
      "ufferType\022\t\n\005IMAGE\020\001\022\t\n\005VIDEO\020\002\022\t\n\005TRACK",
      "\020\003\022\t\n\005AUDIO\020\004B\021B\017TransportBuffer"
    };
    // Called once the file descriptor is built. It stores the root and pulls the message types by
    // index 0, 1 and 2, which must match the order GPSInfo, ChunkInfo, BufferHeader that the
    // getDescriptor methods assume.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
      new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        public ExtensionRegistry assignDescriptors(
            Descriptors.FileDescriptor root) {
          descriptor = root;
          internal_static_com_eltazo_pilgrim_network_gen_GPSInfo_descriptor =
            getDescriptor().getMessageTypes().get(0);
          // The names are the camel-case field names in field order. The runtime derives the getX,
          // setX and hasX methods from them reflectively, so renaming one of those accessors
          // breaks reflective access to that field.
          internal_static_com_eltazo_pilgrim_network_gen_GPSInfo_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_com_eltazo_pilgrim_network_gen_GPSInfo_descriptor,
              new String[] { "Latitude", "Longitude", "Altitude", "Accuracy", "Direction", "DirectionType", "Speed", "RefTime", "Next", });
          internal_static_com_eltazo_pilgrim_network_gen_ChunkInfo_descriptor =
            getDescriptor().getMessageTypes().get(1);
          internal_static_com_eltazo_pilgrim_network_gen_ChunkInfo_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_com_eltazo_pilgrim_network_gen_ChunkInfo_descriptor,
              new String[] { "Sha1", "Part", "Track", });
          internal_static_com_eltazo_pilgrim_network_gen_BufferHeader_descriptor =
            getDescriptor().getMessageTypes().get(2);
          internal_static_com_eltazo_pilgrim_network_gen_BufferHeader_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_com_eltazo_pilgrim_network_gen_BufferHeader_descriptor,
              new String[] { "BufferType", "PayloadSize", "GpsInfo", "ChunkInfo", "SessionId", "DeviceId", });
          // Returns null because no extension registry is needed for this file.
          return null;
        }
      };
    // The empty dependency array means the descriptor is built from this data alone. The assigner
    // is invoked as part of this call, during class initialisation.
    Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
        }, assigner);
  }

  // @@protoc_insertion_point(outer_class_scope)
}
