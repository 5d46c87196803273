/*
 * Defines two protocol buffer message types and their builders: PlaceOfBusiness, which carries two
 * text fields under field numbers 1 and 2, and PlaceOfBusinessList, which carries a repeated field
 * 1 of PlaceOfBusiness entries. Built messages never change. Wire parsing happens in a private
 * stream constructor that the static PARSER calls. Otherwise a message is made through a nested
 * Builder, whose buildPartial copies its state into a new message. Serialized size is computed
 * once and memoized, and writeTo calls getSerializedSize before writing. The static initializer at
 * the end builds the file descriptor from descriptorData and fills the four descriptor and
 * accessor-table fields that every getDescriptor and internalGetFieldAccessorTable returns.
 */
package de.alrevio.peppergis.mobile.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

/**
 * Holder for the two message types, their read-only interfaces and the shared descriptor state. It
 * is never instantiated itself.
 */
public final class PlaceOfBusinessMessages {
  private PlaceOfBusinessMessages() {}
  /**
   * The body is empty, so the given registry is left unchanged; the file declares no extensions to
   * add.
   */
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
  }
  /**
   * Read-only view that both PlaceOfBusinessList and its Builder implement, so code that only
   * reads entries can accept either one.
   */
  public interface PlaceOfBusinessListOrBuilder
      extends MessageOrBuilder {

    
    java.util.List<de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness> 
        getPlaceOfBusinessEntryList();
    
    de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness getPlaceOfBusinessEntry(int index);
    
    int getPlaceOfBusinessEntryCount();
    
    java.util.List<? extends de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessOrBuilder> 
        getPlaceOfBusinessEntryOrBuilderList();
    
    de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessOrBuilder getPlaceOfBusinessEntryOrBuilder(
        int index);
  }
  
  /**
   * Immutable list message whose single repeated field holds PlaceOfBusiness entries in wire or
   * insertion order.
   */
  public static final class PlaceOfBusinessList extends
      GeneratedMessage implements
      PlaceOfBusinessListOrBuilder {
    
    /**
     * Takes the unknown fields the builder collected; buildPartial fills in placeOfBusinessEntry_
     * after this returns.
     */
    private PlaceOfBusinessList(GeneratedMessage.Builder<?> builder) {
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only by the static initializer for the default instance; initFields runs right after it
     * to set the empty list.
     */
    private PlaceOfBusinessList(boolean noInit) {
      this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }
    
    /**
     * Shared empty message; mergeFrom compares against it by identity to skip merging an empty
     * list.
     */
    private static final PlaceOfBusinessList defaultInstance;
    public static PlaceOfBusinessList getDefaultInstance() {
      return defaultInstance;
    }
    
    public PlaceOfBusinessList getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    /**
     * Holds fields whose tags this type does not recognise, so writing the message back out keeps
     * them.
     */
    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet
        getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Reads tags until the end of input or an end-group tag, appending one entry per field-1
     * occurrence and collecting everything else as unknown fields.
     */
    private PlaceOfBusinessList(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Sets the entry list to the shared empty list first, so a message with no field-1 data
      // still has a non-null, empty list.
      initFields();
      // Bit 0 records whether a private ArrayList has been created, so the list is allocated only
      // on the first entry and wrapped in finally only when it exists.
      int mutable_bitField0_ = 0;
      UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          // A tag of 0 means the input has ended.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // Tag 10 is field 1 with the length-delimited wire type ((1 << 3) | 2). Each
            // occurrence appends one nested entry, so three occurrences give three entries in wire
            // order.
            case 10: {
              if (!((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
                placeOfBusinessEntry_ = new java.util.ArrayList<de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness>();
                mutable_bitField0_ |= 0x00000001;
              }
              placeOfBusinessEntry_.add(input.readMessage(de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness.PARSER, extensionRegistry));
              break;
            }
            // Tags not handled above go into unknownFields; parseUnknownField returns false on an
            // end-group tag, which ends this message.
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Attaches what was read so far to the exception, so Builder.mergeFrom can still merge the
        // partial data.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Runs on both success and failure, so even a partial message attached to an exception has
        // an unmodifiable list and a built unknown-field set.
        if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
          // Wrapping keeps callers of getPlaceOfBusinessEntryList from changing a message after it
          // is built.
          placeOfBusinessEntry_ = java.util.Collections.unmodifiableList(placeOfBusinessEntry_);
        }
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    
    /**
     * Returns the descriptor that the outer static initializer assigns.
     */
    public static final Descriptors.Descriptor
        getDescriptor() {
      return de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusinessList_descriptor;
    }
    
    /**
     * The accessor table backs reflective field access; ensureFieldAccessorsInitialized binds it
     * to the message and builder classes on first use.
     */
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusinessList_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessList.class, de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessList.Builder.class);
    }
    
    /**
     * Each parse creates a fresh message through the stream constructor. AbstractParser's
     * parseFrom methods reject a result whose isInitialized is false, while parsePartialFrom
     * returns it as is.
     */
    public static Parser<PlaceOfBusinessList> PARSER =
        new AbstractParser<PlaceOfBusinessList>() {
      public PlaceOfBusinessList parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new PlaceOfBusinessList(input, extensionRegistry);
      }
    };
    
    @Override
    public Parser<PlaceOfBusinessList> getParserForType() {
      return PARSER;
    }
    
    public static final int PLACEOFBUSINESSENTRY_FIELD_NUMBER = 1;
    /**
     * Never null once constructed: it is the empty list from initFields, an unmodifiable list from
     * parsing, or the list that buildPartial hands over.
     */
    private java.util.List<de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness> placeOfBusinessEntry_;
    /**
     * Returns the stored list itself; it is unmodifiable or empty, so callers cannot change the
     * message through it.
     */
    public java.util.List<de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness> getPlaceOfBusinessEntryList() {
      return placeOfBusinessEntry_;
    }
    /**
     * The same list typed as the read-only view; this works because PlaceOfBusiness implements
     * PlaceOfBusinessOrBuilder.
     */
    public java.util.List<? extends de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessOrBuilder> 
        getPlaceOfBusinessEntryOrBuilderList() {
      return placeOfBusinessEntry_;
    }
    public int getPlaceOfBusinessEntryCount() {
      return placeOfBusinessEntry_.size();
    }
    /**
     * An index outside 0 to count minus one throws IndexOutOfBoundsException from the list.
     */
    public de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness getPlaceOfBusinessEntry(int index) {
      return placeOfBusinessEntry_.get(index);
    }
    public de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessOrBuilder getPlaceOfBusinessEntryOrBuilder(
        int index) {
      return placeOfBusinessEntry_.get(index);
    }
    
    private void initFields() {
      placeOfBusinessEntry_ = java.util.Collections.emptyList();
    }
    /**
     * Cache for isInitialized: -1 means not yet checked, 0 false and 1 true. Caching holds because
     * the fields never change after construction.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;
      
      // The list counts as initialized only if every entry has both of its fields set; an empty
      // list passes.
      for (int i = 0; i < getPlaceOfBusinessEntryCount(); i++) {
        if (!getPlaceOfBusinessEntry(i).isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      memoizedIsInitialized = 1;
      return true;
    }
    
    /**
     * Calls getSerializedSize first so each entry's size is memoized before writeMessage writes
     * that entry's length prefix.
     */
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      getSerializedSize();
      // Writes the entries in list order, each under tag 10 with a length prefix.
      for (int i = 0; i < placeOfBusinessEntry_.size(); i++) {
        output.writeMessage(1, placeOfBusinessEntry_.get(i));
      }
      // Unknown fields go out after the known fields.
      getUnknownFields().writeTo(output);
    }
    
    /**
     * -1 marks the size as not yet computed.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      // Each entry adds one tag byte, a varint length and its own size; a 20-byte entry adds 1 + 1
      // + 20 = 22 bytes.
      size = 0;
      for (int i = 0; i < placeOfBusinessEntry_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(1, placeOfBusinessEntry_.get(i));
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    private static final long serialVersionUID = 0L;
    /**
     * Hands Java serialization to the superclass, which supplies the replacement object written to
     * the stream.
     */
    @Override
    protected Object writeReplace()
        throws ObjectStreamException {
      return super.writeReplace();
    }
    
    /**
     * Each parseFrom overload delegates to PARSER and fails with InvalidProtocolBufferException if
     * the data is malformed or an entry lacks a required field.
     */
    public static de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessList parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessList parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessList parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessList parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessList parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessList parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages can be
     * read in a row from one stream; returns null if the stream is already at its end.
     */
    public static de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessList parseDelimitedFrom(InputStream input)
        throws IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessList parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessList parseFrom(
        CodedInputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessList parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    
    /**
     * Starts a builder holding an empty entry list.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies the prototype's entries and unknown fields into a new builder; the prototype itself
     * stays unchanged.
     */
    public static Builder newBuilder(de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessList prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }
    
    /**
     * Ties the new builder to a parent, so its changes are reported to the enclosing builder.
     */
    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Keeps entries in one of two forms. While placeOfBusinessEntryBuilder_ is null, they live in
     * the plain list placeOfBusinessEntry_. Once a method needs per-entry builders, they move into
     * the RepeatedFieldBuilder and the plain list is set to null. Every accessor branches on which
     * form is active.
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder>
       implements de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessListOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusinessList_descriptor;
      }
      
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusinessList_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessList.class, de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessList.Builder.class);
      }
      
      private Builder() {
        maybeForceBuilderInitialization();
      }
      
      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * When the superclass flag alwaysUseFieldBuilders is set, switches to the field-builder form
       * at once instead of on first need.
       */
      private void maybeForceBuilderInitialization() {
        if (de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessList.alwaysUseFieldBuilders) {
          getPlaceOfBusinessEntryFieldBuilder();
        }
      }
      private static Builder create() {
        return new Builder();
      }
      
      /**
       * Empties the entries but keeps the current form: the plain list goes back to the shared
       * empty list with its mutable bit cleared, or the field builder is cleared.
       */
      public Builder clear() {
        super.clear();
        if (placeOfBusinessEntryBuilder_ == null) {
          placeOfBusinessEntry_ = java.util.Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000001);
        } else {
          placeOfBusinessEntryBuilder_.clear();
        }
        return this;
      }
      
      /**
       * Takes a snapshot with buildPartial and merges it into a fresh builder. Because
       * buildPartial freezes the list, the next edit on either builder copies it first.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }
      
      public Descriptors.Descriptor
          getDescriptorForType() {
        return de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusinessList_descriptor;
      }
      
      public de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessList getDefaultInstanceForType() {
        return de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessList.getDefaultInstance();
      }
      
      /**
       * Throws UninitializedMessageException if any entry lacks a required field; use buildPartial
       * to skip that check.
       */
      public de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessList build() {
        de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessList result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }
      
      /**
       * Creates the message with this builder's unknown fields, then hands over the entry list.
       */
      public de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessList buildPartial() {
        de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessList result = new de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessList(this);
        int from_bitField0_ = bitField0_;
        // In list form, the list is wrapped unmodifiable and the mutable bit cleared, so the
        // message and builder share it. A later edit here then copies it through
        // ensurePlaceOfBusinessEntryIsMutable instead of changing the built message.
        if (placeOfBusinessEntryBuilder_ == null) {
          if (((bitField0_ & 0x00000001) == 0x00000001)) {
            placeOfBusinessEntry_ = java.util.Collections.unmodifiableList(placeOfBusinessEntry_);
            bitField0_ = (bitField0_ & ~0x00000001);
          }
          result.placeOfBusinessEntry_ = placeOfBusinessEntry_;
        } else {
          // In field-builder form, build() gives the message its own immutable list of built
          // entries.
          result.placeOfBusinessEntry_ = placeOfBusinessEntryBuilder_.build();
        }
        // Records that the current state has been built, so the next change notifies any parent
        // again.
        onBuilt();
        return result;
      }
      
      /**
       * Takes the typed path for another PlaceOfBusinessList; any other message type goes to the
       * superclass's reflective merge.
       */
      public Builder mergeFrom(Message other) {
        if (other instanceof de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessList) {
          return mergeFrom((de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessList)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      /**
       * Appends the other message's entries after the existing ones. Merging the default instance
       * does nothing because of the identity check.
       */
      public Builder mergeFrom(de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessList other) {
        if (other == de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessList.getDefaultInstance()) return this;
        if (placeOfBusinessEntryBuilder_ == null) {
          if (!other.placeOfBusinessEntry_.isEmpty()) {
            // When this builder has no entries, it shares the other message's immutable list and
            // clears the mutable bit. For example, merging a 3-entry list into an empty builder
            // stores the same list object, and adding a fourth entry afterwards copies it into a
            // new ArrayList of four.
            if (placeOfBusinessEntry_.isEmpty()) {
              placeOfBusinessEntry_ = other.placeOfBusinessEntry_;
              bitField0_ = (bitField0_ & ~0x00000001);
            } else {
              ensurePlaceOfBusinessEntryIsMutable();
              placeOfBusinessEntry_.addAll(other.placeOfBusinessEntry_);
            }
            onChanged();
          }
        } else {
          // In field-builder form, an empty field builder is disposed and replaced by the other
          // list, which is wrapped again only if the flag demands it. Otherwise the other entries
          // are appended.
          if (!other.placeOfBusinessEntry_.isEmpty()) {
            if (placeOfBusinessEntryBuilder_.isEmpty()) {
              placeOfBusinessEntryBuilder_.dispose();
              placeOfBusinessEntryBuilder_ = null;
              placeOfBusinessEntry_ = other.placeOfBusinessEntry_;
              bitField0_ = (bitField0_ & ~0x00000001);
              placeOfBusinessEntryBuilder_ = 
                de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessList.alwaysUseFieldBuilders ?
                   getPlaceOfBusinessEntryFieldBuilder() : null;
            } else {
              placeOfBusinessEntryBuilder_.addAllMessages(other.placeOfBusinessEntry_);
            }
          }
        }
        // Unknown fields are merged as well, so the merged builder keeps unrecognised data from
        // both sides.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      /**
       * Not memoized, because the builder's entries can still change.
       */
      public final boolean isInitialized() {
        for (int i = 0; i < getPlaceOfBusinessEntryCount(); i++) {
          if (!getPlaceOfBusinessEntry(i).isInitialized()) {
            
            return false;
          }
        }
        return true;
      }
      
      /**
       * Parses a whole message from the stream, then merges it into this builder.
       */
      public Builder mergeFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws IOException {
        de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessList parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          // On a parse error, the partial message carried by the exception is still merged in
          // finally before the exception propagates, so the builder keeps whatever was read.
          parsedMessage = (de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessList) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Bit 0 set means placeOfBusinessEntry_ is an ArrayList this builder owns and may change in
       * place.
       */
      private int bitField0_;
      
      /**
       * Starts as the shared immutable empty list; it is copied on the first edit.
       */
      private java.util.List<de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness> placeOfBusinessEntry_ =
        java.util.Collections.emptyList();
      /**
       * Copy-on-write: copies the current list into a new ArrayList once and sets bit 0, so later
       * edits reuse that copy until buildPartial or a merge clears the bit.
       */
      private void ensurePlaceOfBusinessEntryIsMutable() {
        if (!((bitField0_ & 0x00000001) == 0x00000001)) {
          placeOfBusinessEntry_ = new java.util.ArrayList<de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness>(placeOfBusinessEntry_);
          bitField0_ |= 0x00000001;
         }
      }
      
      /**
       * Null until a method needs per-entry builders; once created, it replaces the plain list for
       * the rest of this builder's life.
       */
      private RepeatedFieldBuilder<
          de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness, de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness.Builder, de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessOrBuilder> placeOfBusinessEntryBuilder_;
      
      /**
       * List form returns an unmodifiable view, so callers cannot change entries without going
       * through the setters and onChanged.
       */
      public java.util.List<de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness> getPlaceOfBusinessEntryList() {
        if (placeOfBusinessEntryBuilder_ == null) {
          return java.util.Collections.unmodifiableList(placeOfBusinessEntry_);
        } else {
          return placeOfBusinessEntryBuilder_.getMessageList();
        }
      }
      public int getPlaceOfBusinessEntryCount() {
        if (placeOfBusinessEntryBuilder_ == null) {
          return placeOfBusinessEntry_.size();
        } else {
          return placeOfBusinessEntryBuilder_.getCount();
        }
      }
      public de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness getPlaceOfBusinessEntry(int index) {
        if (placeOfBusinessEntryBuilder_ == null) {
          return placeOfBusinessEntry_.get(index);
        } else {
          return placeOfBusinessEntryBuilder_.getMessage(index);
        }
      }
      /**
       * Replaces the entry at index, which must already exist. In list form a null value throws
       * NullPointerException before the list is touched.
       */
      public Builder setPlaceOfBusinessEntry(
          int index, de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness value) {
        if (placeOfBusinessEntryBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensurePlaceOfBusinessEntryIsMutable();
          placeOfBusinessEntry_.set(index, value);
          onChanged();
        } else {
          placeOfBusinessEntryBuilder_.setMessage(index, value);
        }
        return this;
      }
      /**
       * Stores builderForValue.build(), so a builder missing a required field throws here. Later
       * edits to builderForValue do not reach this list.
       */
      public Builder setPlaceOfBusinessEntry(
          int index, de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness.Builder builderForValue) {
        if (placeOfBusinessEntryBuilder_ == null) {
          ensurePlaceOfBusinessEntryIsMutable();
          placeOfBusinessEntry_.set(index, builderForValue.build());
          onChanged();
        } else {
          placeOfBusinessEntryBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * Appends at the end, so the new entry's index equals the previous count.
       */
      public Builder addPlaceOfBusinessEntry(de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness value) {
        if (placeOfBusinessEntryBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensurePlaceOfBusinessEntryIsMutable();
          placeOfBusinessEntry_.add(value);
          onChanged();
        } else {
          placeOfBusinessEntryBuilder_.addMessage(value);
        }
        return this;
      }
      /**
       * Inserts at index and shifts later entries one place right; index may range from 0 to the
       * current count.
       */
      public Builder addPlaceOfBusinessEntry(
          int index, de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness value) {
        if (placeOfBusinessEntryBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensurePlaceOfBusinessEntryIsMutable();
          placeOfBusinessEntry_.add(index, value);
          onChanged();
        } else {
          placeOfBusinessEntryBuilder_.addMessage(index, value);
        }
        return this;
      }
      /**
       * Builds the given builder at once and appends the result; later changes to that builder are
       * not reflected here.
       */
      public Builder addPlaceOfBusinessEntry(
          de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness.Builder builderForValue) {
        if (placeOfBusinessEntryBuilder_ == null) {
          ensurePlaceOfBusinessEntryIsMutable();
          placeOfBusinessEntry_.add(builderForValue.build());
          onChanged();
        } else {
          placeOfBusinessEntryBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }
      public Builder addPlaceOfBusinessEntry(
          int index, de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness.Builder builderForValue) {
        if (placeOfBusinessEntryBuilder_ == null) {
          ensurePlaceOfBusinessEntryIsMutable();
          placeOfBusinessEntry_.add(index, builderForValue.build());
          onChanged();
        } else {
          placeOfBusinessEntryBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * Appends the values in iteration order after making the list mutable.
       */
      public Builder addAllPlaceOfBusinessEntry(
          Iterable<? extends de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness> values) {
        if (placeOfBusinessEntryBuilder_ == null) {
          ensurePlaceOfBusinessEntryIsMutable();
          super.addAll(values, placeOfBusinessEntry_);
          onChanged();
        } else {
          placeOfBusinessEntryBuilder_.addAllMessages(values);
        }
        return this;
      }
      /**
       * Replaces the list with the shared empty list and clears the mutable bit, so the next add
       * copies nothing.
       */
      public Builder clearPlaceOfBusinessEntry() {
        if (placeOfBusinessEntryBuilder_ == null) {
          placeOfBusinessEntry_ = java.util.Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000001);
          onChanged();
        } else {
          placeOfBusinessEntryBuilder_.clear();
        }
        return this;
      }
      /**
       * Removes the entry at index; later entries move one place left.
       */
      public Builder removePlaceOfBusinessEntry(int index) {
        if (placeOfBusinessEntryBuilder_ == null) {
          ensurePlaceOfBusinessEntryIsMutable();
          placeOfBusinessEntry_.remove(index);
          onChanged();
        } else {
          placeOfBusinessEntryBuilder_.remove(index);
        }
        return this;
      }
      /**
       * Switches this builder to field-builder form for good. Edits made through the returned
       * builder show up in this list when it is built.
       */
      public de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness.Builder getPlaceOfBusinessEntryBuilder(
          int index) {
        return getPlaceOfBusinessEntryFieldBuilder().getBuilder(index);
      }
      /**
       * In list form, returns the stored message itself, which serves as its own read-only view.
       */
      public de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessOrBuilder getPlaceOfBusinessEntryOrBuilder(
          int index) {
        if (placeOfBusinessEntryBuilder_ == null) {
          return placeOfBusinessEntry_.get(index);  } else {
          return placeOfBusinessEntryBuilder_.getMessageOrBuilder(index);
        }
      }
      public java.util.List<? extends de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessOrBuilder> 
           getPlaceOfBusinessEntryOrBuilderList() {
        if (placeOfBusinessEntryBuilder_ != null) {
          return placeOfBusinessEntryBuilder_.getMessageOrBuilderList();
        } else {
          return java.util.Collections.unmodifiableList(placeOfBusinessEntry_);
        }
      }
      /**
       * Appends a default entry and returns its builder. That entry has neither number nor name,
       * so build() fails until both are set through the returned builder.
       */
      public de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness.Builder addPlaceOfBusinessEntryBuilder() {
        return getPlaceOfBusinessEntryFieldBuilder().addBuilder(
            de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness.getDefaultInstance());
      }
      public de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness.Builder addPlaceOfBusinessEntryBuilder(
          int index) {
        return getPlaceOfBusinessEntryFieldBuilder().addBuilder(
            index, de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness.getDefaultInstance());
      }
      public java.util.List<de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness.Builder> 
           getPlaceOfBusinessEntryBuilderList() {
        return getPlaceOfBusinessEntryFieldBuilder().getBuilderList();
      }
      /**
       * Converts to field-builder form on first call. It passes the current list, whether this
       * builder owns it (bit 0), the parent and the clean state. That tells the field builder
       * whether it may change the list in place or must copy it, and whether to notify the parent.
       */
      private RepeatedFieldBuilder<
          de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness, de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness.Builder, de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessOrBuilder> 
          getPlaceOfBusinessEntryFieldBuilder() {
        if (placeOfBusinessEntryBuilder_ == null) {
          placeOfBusinessEntryBuilder_ = new RepeatedFieldBuilder<
              de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness, de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness.Builder, de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessOrBuilder>(
                  placeOfBusinessEntry_,
                  ((bitField0_ & 0x00000001) == 0x00000001),
                  getParentForChildren(),
                  isClean());
          // Nulling the plain list leaves exactly one form active; every accessor branches on
          // placeOfBusinessEntryBuilder_ from here on.
          placeOfBusinessEntry_ = null;
        }
        return placeOfBusinessEntryBuilder_;
      }
    }
    
    static {
      // Builds the shared empty instance; initFields gives it an empty entry list, since the
      // noInit constructor sets none.
      defaultInstance = new PlaceOfBusinessList(true);
      defaultInstance.initFields();
    }
    
  }
  
  /**
   * Read-only view of the two text fields, each offered as a String, as raw ByteString and with a
   * presence check.
   */
  public interface PlaceOfBusinessOrBuilder
      extends MessageOrBuilder {

    
    boolean hasNumber();
    
    String getNumber();
    
    ByteString
        getNumberBytes();

    
    boolean hasName();
    
    String getName();
    
    ByteString
        getNameBytes();
  }
  
  /**
   * Immutable message with two text fields; isInitialized requires both to be present.
   */
  public static final class PlaceOfBusiness extends
      GeneratedMessage implements
      PlaceOfBusinessOrBuilder {
    
    private PlaceOfBusiness(GeneratedMessage.Builder<?> builder) {
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    private PlaceOfBusiness(boolean noInit) {
      this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }
    
    private static final PlaceOfBusiness defaultInstance;
    public static PlaceOfBusiness getDefaultInstance() {
      return defaultInstance;
    }
    
    public PlaceOfBusiness getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet
        getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Reads tags until the end of input or an end-group tag. If a field appears twice, the later
     * value overwrites the earlier one.
     */
    private PlaceOfBusiness(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      initFields();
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
            case 10: {
              // The presence bit is set even when the value is empty, so an empty string on the
              // wire still makes hasNumber true.
              bitField0_ |= 0x00000001;
              // Keeps the raw bytes; UTF-8 decoding waits until getNumber is called.
              number_ = input.readBytes();
              break;
            }
            // Tag 18 is field 2 with the length-delimited wire type ((2 << 3) | 2).
            case 18: {
              bitField0_ |= 0x00000002;
              name_ = input.readBytes();
              break;
            }
            // Unrecognised tags are kept in unknownFields; an end-group tag stops the loop.
            default: {
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // The partial message travels with the exception so a builder can merge what was read.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Runs on both success and failure, so the unknown-field set is always built.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    
    public static final Descriptors.Descriptor
        getDescriptor() {
      return de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusiness_descriptor;
    }
    
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusiness_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness.class, de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness.Builder.class);
    }
    
    public static Parser<PlaceOfBusiness> PARSER =
        new AbstractParser<PlaceOfBusiness>() {
      public PlaceOfBusiness parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new PlaceOfBusiness(input, extensionRegistry);
      }
    };
    
    @Override
    public Parser<PlaceOfBusiness> getParserForType() {
      return PARSER;
    }
    
    /**
     * Bit 0 marks number as present and bit 1 marks name; only parsing and buildPartial set them
     * on a message.
     */
    private int bitField0_;
    public static final int NUMBER_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString. The getters switch it to whichever form was last
     * asked for, so repeated calls of the same kind do not convert again.
     */
    private Object number_;
    public boolean hasNumber() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * Decodes stored bytes as UTF-8 and caches the String only when the bytes are valid. Invalid
     * bytes stay stored as received for getNumberBytes, and each getNumber call decodes them again
     * with replacement characters.
     */
    public String getNumber() {
      Object ref = number_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          number_ = s;
        }
        return s;
      }
    }
    /**
     * Encodes a stored String as UTF-8 and caches the bytes; for example "Café" (4 chars) becomes
     * 5 bytes.
     */
    public ByteString
        getNumberBytes() {
      Object ref = number_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        number_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    public static final int NAME_FIELD_NUMBER = 2;
    /**
     * Same String-or-ByteString storage as number_, with the same lazy switching.
     */
    private Object name_;
    public boolean hasName() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * Same decode-and-cache rule as getNumber: the String is cached only for valid UTF-8.
     */
    public String getName() {
      Object ref = name_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          name_ = s;
        }
        return s;
      }
    }
    /**
     * Encodes and caches the bytes, as getNumberBytes does.
     */
    public ByteString
        getNameBytes() {
      Object ref = name_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        name_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    
    /**
     * Both fields default to the empty string; the presence bits stay clear.
     */
    private void initFields() {
      number_ = "";
      name_ = "";
    }
    /**
     * Cache for isInitialized: -1 means unchecked, 0 false and 1 true.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;
      
      // Both fields must be present. A message missing either is rejected by build() and by the
      // parseFrom methods, but buildPartial and parsePartialFrom still return it.
      if (!hasNumber()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasName()) {
        memoizedIsInitialized = 0;
        return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }
    
    /**
     * Writes only fields whose presence bit is set, field 1 before field 2, then the unknown
     * fields. An unset field is left out even though its getter returns "".
     */
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeBytes(1, getNumberBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeBytes(2, getNameBytes());
      }
      getUnknownFields().writeTo(output);
    }
    
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      // Example: number "12345" costs 1 tag + 1 length + 5 bytes = 7, and name "Shop" costs 1 + 1
      // + 4 = 6, for 13 plus any unknown fields.
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
          .computeBytesSize(1, getNumberBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
          .computeBytesSize(2, getNameBytes());
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    private static final long serialVersionUID = 0L;
    /**
     * Hands Java serialization to the superclass's replacement object.
     */
    @Override
    protected Object writeReplace()
        throws ObjectStreamException {
      return super.writeReplace();
    }
    
    /**
     * Each parseFrom overload delegates to PARSER and throws if either field is missing or the
     * data is malformed.
     */
    public static de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness parseFrom(InputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then that many bytes; returns null if the stream is already
     * at its end.
     */
    public static de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness parseDelimitedFrom(InputStream input)
        throws IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness parseFrom(
        CodedInputStream input)
        throws IOException {
      return PARSER.parseFrom(input);
    }
    public static de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    
    /**
     * Starts a builder with both fields unset and empty.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder(de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    /**
     * Copies this message's present fields into a new builder; this message stays unchanged.
     */
    public Builder toBuilder() { return newBuilder(this); }
    
    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Holds its own presence bits and values; the setters reject null and mark a field present
     * even for an empty string.
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder>
       implements de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusinessOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusiness_descriptor;
      }
      
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusiness_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness.class, de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness.Builder.class);
      }
      
      private Builder() {
        maybeForceBuilderInitialization();
      }
      
      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * This type has no message-typed fields, so there is no nested field builder to create when
       * the flag is set.
       */
      private void maybeForceBuilderInitialization() {
        if (de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness.alwaysUseFieldBuilders) {
        }
      }
      private static Builder create() {
        return new Builder();
      }
      
      /**
       * Resets both values to "" and clears both presence bits, so build() fails until both are
       * set again.
       */
      public Builder clear() {
        super.clear();
        number_ = "";
        bitField0_ = (bitField0_ & ~0x00000001);
        name_ = "";
        bitField0_ = (bitField0_ & ~0x00000002);
        return this;
      }
      
      /**
       * Takes a snapshot with buildPartial and merges it into a fresh builder.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }
      
      public Descriptors.Descriptor
          getDescriptorForType() {
        return de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusiness_descriptor;
      }
      
      public de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness getDefaultInstanceForType() {
        return de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness.getDefaultInstance();
      }
      
      /**
       * Throws UninitializedMessageException if number or name is unset.
       */
      public de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness build() {
        de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }
      
      /**
       * Copies the presence bits one by one and the values as they are. Values are Strings or
       * ByteStrings, which cannot be changed, so the message and builder can share them. An unset
       * field carries "" with its bit clear.
       */
      public de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness buildPartial() {
        de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness result = new de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.number_ = number_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.name_ = name_;
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }
      
      public Builder mergeFrom(Message other) {
        if (other instanceof de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness) {
          return mergeFrom((de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      /**
       * Overwrites only the fields present in the other message. For example, a builder with
       * number "1" and name "A", merged with a message holding only name "B", ends with number "1"
       * and name "B".
       */
      public Builder mergeFrom(de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness other) {
        if (other == de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness.getDefaultInstance()) return this;
        if (other.hasNumber()) {
          bitField0_ |= 0x00000001;
          // Copies the stored object, String or ByteString, without converting it.
          number_ = other.number_;
          onChanged();
        }
        if (other.hasName()) {
          bitField0_ |= 0x00000002;
          name_ = other.name_;
          onChanged();
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      /**
       * Not memoized, because the fields can still change.
       */
      public final boolean isInitialized() {
        if (!hasNumber()) {
          
          return false;
        }
        if (!hasName()) {
          
          return false;
        }
        return true;
      }
      
      /**
       * Parses a whole message and merges it; on error, the partial message from the exception is
       * merged before rethrowing.
       */
      public Builder mergeFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws IOException {
        de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (de.alrevio.peppergis.mobile.proto.PlaceOfBusinessMessages.PlaceOfBusiness) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Bit 0 tracks number and bit 1 tracks name; buildPartial copies both to the message.
       */
      private int bitField0_;
      
      private Object number_ = "";
      public boolean hasNumber() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * Caches the decoded String even when the bytes are not valid UTF-8, unlike the message's
       * getNumber.
       */
      public String getNumber() {
        Object ref = number_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref)
              .toStringUtf8();
          number_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      public ByteString
          getNumberBytes() {
        Object ref = number_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8((String) ref);
          number_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * Rejects null; any other String, even "", marks number as present.
       */
      public Builder setNumber(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
        number_ = value;
        onChanged();
        return this;
      }
      /**
       * Clears the presence bit and resets the value to the default instance's empty number.
       */
      public Builder clearNumber() {
        bitField0_ = (bitField0_ & ~0x00000001);
        number_ = getDefaultInstance().getNumber();
        onChanged();
        return this;
      }
      /**
       * Stores the bytes as given, with no UTF-8 check; getNumber decodes them later.
       */
      public Builder setNumberBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
        number_ = value;
        onChanged();
        return this;
      }
      
      private Object name_ = "";
      public boolean hasName() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * Caches the decoded String even when the bytes are not valid UTF-8.
       */
      public String getName() {
        Object ref = name_;
        if (!(ref instanceof String)) {
          String s = ((ByteString) ref)
              .toStringUtf8();
          name_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      public ByteString
          getNameBytes() {
        Object ref = name_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8((String) ref);
          name_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * Rejects null; any other String, even "", marks name as present.
       */
      public Builder setName(
          String value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000002;
        name_ = value;
        onChanged();
        return this;
      }
      /**
       * Clears the presence bit and resets the value to the default instance's empty name.
       */
      public Builder clearName() {
        bitField0_ = (bitField0_ & ~0x00000002);
        name_ = getDefaultInstance().getName();
        onChanged();
        return this;
      }
      /**
       * Stores the bytes as given; getName decodes them later.
       */
      public Builder setNameBytes(
          ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000002;
        name_ = value;
        onChanged();
        return this;
      }
    }
    
    static {
      // Builds the shared instance with both fields empty and unset.
      defaultInstance = new PlaceOfBusiness(true);
      defaultInstance.initFields();
    }
    
  }
  
  /**
   * These four fields stay null until the assigner below runs during class initialization.
   */
  private static Descriptors.Descriptor
    internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusinessList_descriptor;
  private static 
    GeneratedMessage.FieldAccessorTable internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusinessList_fieldAccessorTable;
  private static Descriptors.Descriptor
    internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusiness_descriptor;
  private static 
    GeneratedMessage.FieldAccessorTable internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusiness_fieldAccessorTable;
  
  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized file descriptor read by internalBuildGeneratedFileFrom. The message types must
    // come in the order the assigner indexes them: the list first, the entry second.
    String[] descriptorData = {
      "\n<src/main/resources/protobuf/place_of_business_m" +
      "essages.proto\022\"de.alrevio.peppergis.mobi" +
      "le.proto\"h\n\023PlaceOfBusinessList\022Q\n\024place" +
      "OfBusinessEntry\030\001 \003(\01323.de.alrevio.pepp" +
      "ergis.mobile.proto.PlaceOfBusiness\"/\n\017Pl" +
      "aceOfBusiness\022\016\n\006number\030\001 \002(\t\022\014\n\004name\030\002 " +
      "\002(\tB$\n\"de.alrevio.peppergis.mobile.proto"
    };
    // Receives the built descriptor, stores it and picks each message type by position.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
      new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        public ExtensionRegistry assignDescriptors(
            Descriptors.FileDescriptor root) {
          descriptor = root;
          internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusinessList_descriptor =
            getDescriptor().getMessageTypes().get(0);
          // The camel-case names are combined with prefixes such as get and has to find accessor
          // methods by reflection, so renaming those methods breaks reflective access.
          internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusinessList_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusinessList_descriptor,
              new String[] { "PlaceOfBusinessEntry", });
          internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusiness_descriptor =
            getDescriptor().getMessageTypes().get(1);
          internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusiness_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
              internal_static_de_alrevio_peppergis_mobile_proto_PlaceOfBusiness_descriptor,
              new String[] { "Number", "Name", });
          // Returns null because there are no extensions to register.
          return null;
        }
      };
    // The empty dependency array means this descriptor refers to no other descriptor files.
    Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
        }, assigner);
  }
  
}
