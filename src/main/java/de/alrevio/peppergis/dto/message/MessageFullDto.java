package de.alrevio.peppergis.dto.message;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.mobile.AccountDto;

/**
 * Data Transfer Object für Message
 * 
 */
public class MessageFullDto extends AbstractSpecificDto implements
    MessageDto {

  private static final long serialVersionUID = 3909296242305693653L;
  /**
   * All fields start null until set.
   */
  private String subject;
  private String content;
  private AccountDto sender;
  private UserDto ttDisponent;
  /**
   * The receivers and attachments arrays are stored and returned as given, without copying.
   */
  private MessageReceiverDto receivers[];
  private MessageAttachmentDto attachments[]; // Attachments zu dieser Message

  /**
   * Both constructors only pass identity to AbstractSpecificDto. No field is filled in here.
   */
  public MessageFullDto(Long id, Long version) {
    super(id, version);
  }

  public MessageFullDto(Long replaceId) {
    super(replaceId);
  };

  /**
   * @return the subject
   */
  public String getSubject() {
    return subject;
  }

  /**
   * @param subject
   *          the subject to set
   */
  public void setSubject(String subject) {
    this.subject = subject;
  }

  /**
   * @return the content
   */
  public String getContent() {
    return content;
  }

  /**
   * @param content
   *          the content to set
   */
  public void setContent(String content) {
    this.content = content;
  }

  /**
   * @return the sender
   */
  public AccountDto getSender() {
    return sender;
  }

  /**
   * @param sender
   *          the sender to set
   */
  public void setSender(AccountDto sender) {
    this.sender = sender;
  }

  /**
   * @return the ttDisponent
   */
  public UserDto getTtDisponent() {
    return ttDisponent;
  }

  /**
   * @param ttDisponent
   *          the ttDisponent to set
   */
  public void setTtDisponent(UserDto ttDisponent) {
    this.ttDisponent = ttDisponent;
  }

  /**
   * @return the receivers
   */
  public MessageReceiverDto[] getReceivers() {
    // Returns the stored array itself, so writes to it change this message.
    return receivers;
  }

  /**
   * @param receivers
   *          the receivers to set
   */
  public void setReceivers(MessageReceiverDto[] receivers) {
    // The array is not copied. The caller's later changes show up here.
    this.receivers = receivers;
  }

  /**
   * @return the attachments
   */
  public MessageAttachmentDto[] getAttachments() {
    return attachments;
  }

  /**
   * @param attachments
   *          the attachments to set
   */
  public void setAttachments(MessageAttachmentDto[] attachments) {
    // The array is not copied. The caller's later changes show up here.
    this.attachments = attachments;
  }

}
