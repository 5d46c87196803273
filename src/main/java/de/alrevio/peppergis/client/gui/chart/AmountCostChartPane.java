/*
 * Paints a chart in a Swing panel: each sample's cost is a bar and each amount is a cross, with
 * consecutive crosses joined by lines, over one x slot per sample. paintComponent finds the
 * minimum and maximum of both series and rounds each range outward to multiples of getTickY. It
 * then derives margins and pixel ranges from the panel size and draws the axes, the value ticks
 * through drawPitchLines and drawTick, and the data. The helpers read the g2d and
 * drawSubsidiaryLines fields that paintComponent sets just before calling them, so they only work
 * during a paint. Subclasses supply the sample count, labels, colours and currency format.
 */
package de.alrevio.peppergis.client.gui.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Path2D;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public abstract class AmountCostChartPane<P extends PairAmountCost> extends JPanel {

  private static final long serialVersionUID = -3581744882164368991L;
  private static final int TICK_LENGTH = 4;
  /**
   * Tells drawTick which scale a tick belongs to; cost ticks are formatted as currency and may be
   * mirrored to the right of the axis.
   */
  private enum Type{AMOUNT,COST};

  private List<P> list;
  
  private boolean displayAmounts = true;
  private boolean displayCosts = true;
  
  /**
   * Set by paintComponent right before each drawPitchLines call: true draws horizontal grid lines
   * with labels left of the axis, while false on a cost scale puts its ticks and labels on the
   * right side.
   */
  private boolean drawSubsidiaryLines;

  /**
   * Taken once from the panel's font at construction, so the text widths and heights used here do
   * not follow later font changes.
   */
  private final FontMetrics fm = getFontMetrics(getFont());
  private final int textHeight = fm.getHeight();

  /**
   * Added to each tick label's baseline so the digits sit roughly centred on the tick instead of
   * above it.
   */
  private final int numberOffsetY = textHeight / 3;

  /**
   * Only valid during paintComponent, which assigns it before any helper uses it.
   */
  private Graphics2D g2d;

  public AmountCostChartPane() {
    super();
    setBorder(BorderFactory.createLineBorder(Color.GRAY));
    setBackground(Color.WHITE);
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    // Nothing beyond the background is painted when the list is null or empty, or for a non-2D
    // graphics context. The list must hold at least getSampleSize entries, because the data loop
    // reads index getSampleSize - 1.
    if (g instanceof Graphics2D && list != null && list.size() > 0) {

      Integer maxAmount = list.get(0).getAmount();
      Double maxCost = list.get(0).getCost();
      Integer minAmount = list.get(0).getAmount();
      Double minCost = list.get(0).getCost();

      for (int i = 1; i < list.size(); i++) {
        maxAmount = Math.max(maxAmount, list.get(i).getAmount());
        maxCost = Math.max(maxCost, list.get(i).getCost());
        minAmount = Math.min(minAmount, list.get(i).getAmount());
        minCost = Math.min(minCost, list.get(i).getCost());
      }

      // Rounds the amount scale outward to tick multiples: with tick 50, a minimum of 73 gives
      // start 50 and a maximum of 180 gives end 200, while a maximum of exactly 200 still yields
      // 250.
      Integer amountStart = minAmount - (minAmount % getTickY());
      Integer amountEnd = maxAmount - (maxAmount % getTickY()) + getTickY();
      // Costs are truncated to whole numbers before rounding, so with tick 50 a minimum of 12.7
      // gives a start of 0.0.
      Double costStart = (double) (minCost.intValue() - (minCost.intValue() % getTickY())); // Cast on way back
      Double costEnd = (double) (maxCost.intValue() - (maxCost.intValue() % getTickY()) + getTickY()); // Cast on way back

      int amountRange = amountEnd - amountStart;
      double costRange = costEnd - costStart;

      if (amountRange < 0 || costRange < 0) {
        return;
      }

      g2d = (Graphics2D) g;

      int x = getSize().width;
      int y = getSize().height;

      // The margin is a fraction of the panel, at least 5%, and grows on short panels so a text
      // line plus 8 pixels fits below the x axis. With text height 16 and height 200 it is 0.12,
      // and the same fraction is applied to the width.
      double margin = Math.max(0.05, (double) (textHeight + 8) / y);
      int xStart = (int) Math.round(x * margin);
      int yStart = (int) Math.round(y * margin);
      int xEnd = (int) Math.round(x * (1 - margin));
      int yEnd = (int) Math.round(y * (1 - margin));
      
      int xRange = xEnd - xStart;
      int yRange = yEnd - yStart;

      // Sample i (1-based) sits at xStart + i * xStep. With xRange 500 and 4 samples, xStep is 100
      // and the samples land 100 to 400 pixels right of the axis.
      int xStep = xRange / (getSampleSize() + 1); // plus 1 because first height not displayed
     

      
      // The top of the value range is inset by 4% of yRange, and yDrawEnd lies 4% of yEnd above
      // the axis. With yEnd 176 that is 168, which leaves yMinDrawHeight at 8 pixels.
      final double drawMargin = 0.04;
      final int yDrawStart = (int) (yStart + yRange * drawMargin);
      final int yDrawEnd = (int) (yEnd * (1-drawMargin));

      int yMinDrawHeight = yEnd - yDrawEnd;
      // A scale starting at zero maps its start onto the axis itself and stretches down to yEnd.
      // Any other start is lifted by yMinDrawHeight so the smallest value does not sit on the
      // axis. A cost start below 0.01 counts as zero.
      int minAmountDrawHeight = amountStart==0?0:yMinDrawHeight;
      int minCostDrawHeight = costStart<0.01? 0:yMinDrawHeight;

      int yAmountDrawRange = (amountStart==0?yEnd:yDrawEnd) - yDrawStart;
      int yCostDrawRange = (costStart<0.01?yEnd:yDrawEnd) - yDrawStart;
      
      int maxTextWidth = 0;

      // Zeichnen
      g2d.setColor(Color.BLACK);
      BasicStroke pThree = new BasicStroke(3);
      BasicStroke pTwo = new BasicStroke(2);
      g2d.setStroke(pTwo);

      // Draw axis
      g2d.drawLine(xStart, yEnd, xStart, yStart);
      g2d.drawLine(xStart, yEnd, xEnd, yEnd);

      // Filled triangles mark the top of the y axis and the right end of the x axis.
      Path2D pathY = new Path2D.Double();
      final int arrowHeight = 8;
      pathY.moveTo(xStart, yStart - arrowHeight);

      final int arrowWidth = 6;
      pathY.lineTo(xStart - arrowWidth, yStart);
      pathY.lineTo(xStart + arrowWidth - 1, yStart);
      pathY.closePath();

      Path2D pathX = new Path2D.Double();
      pathX.moveTo(xEnd + arrowHeight, yEnd);
      pathX.lineTo(xEnd, yEnd - arrowWidth);

      pathX.lineTo(xEnd, yEnd + arrowWidth - 1);
      pathX.closePath();

      g2d.fill(pathY);
      g2d.fill(pathX);

      // Draw ticks
      if(displayAmounts){
        // Grid lines are drawn only when a single series is shown. With both series shown, the
        // false flag also makes drawTick mirror the cost ticks to the right of the axis line.
        drawSubsidiaryLines = !displayCosts; // If we also display cost, the left pitch should be directly at the axis
        drawPitchLines(amountStart, amountEnd, amountRange, xStart, xEnd, yEnd, minAmountDrawHeight, yAmountDrawRange, Type.AMOUNT);
      }
      if(displayCosts){
        drawSubsidiaryLines = !displayAmounts; // If we also display amounts, the right pitch should be directly at the axis
        drawPitchLines(costStart, costEnd, costRange, xStart, xEnd, yEnd, minCostDrawHeight, yCostDrawRange, Type.COST);
      }
      

      // get the max width of all texts in the BarChart
      Integer lastCrossHeight = null;

      // All labels are measured first so that the data loop can decide once whether every label
      // gets shortened.
      for (int i = 0; i < getSampleSize(); i++) {
        String labeling = getSampleLabeling(i);
        int textWidth = fm.stringWidth(labeling);
        maxTextWidth = Math.max(textWidth, maxTextWidth);
      }

      // Shortening keeps the first three and last two characters, so abcdefgh becomes "abc 'gh".
      // Labels then need at least three characters, or substring throws.
      boolean shorten = maxTextWidth > xStep;

      // Draw data
      for (int i = 1; i <= getSampleSize(); i++) {
        int xData = xStart + i * xStep;
        g2d.drawLine(xData, yEnd, xData, yEnd + TICK_LENGTH);

        if(displayCosts){
          // The bar is half a slot wide and centred on the sample. A darker 4-pixel strip,
          // starting at the bar's right edge and 4 pixels lower, acts as its shadow.
          int rectHeight = getY(list.get(i-1).getCost(), costStart, costRange, yCostDrawRange, minCostDrawHeight);
          g2d.setColor(getColorCost());
          g2d.fillRect(xData - (xStep / 4), yEnd - rectHeight, xStep / 2, rectHeight);
          g2d.setColor(getColorCost().darker().darker());
          g2d.fillRect(xData + (xStep / 4), yEnd - (rectHeight - 4), 4, rectHeight - 4); // Shadow
        }
        
        if(displayAmounts){
          // Cross height is the line distance to the x axis
          int crossHeight = yEnd - getY(list.get(i-1).getAmount(), amountStart, amountRange, yAmountDrawRange, minAmountDrawHeight);
          // Despite its name, crossHeight holds a screen y coordinate (yEnd minus the pixel
          // height), which drawCross and the connecting line use directly.
          g2d.setColor(getColorAmount());
          g2d.setStroke(pThree);
          drawCross(g2d, xData, crossHeight);
          // The first amount has no predecessor; each later cross is joined to the one a slot to
          // its left.
          if (lastCrossHeight != null) {
            g2d.drawLine(xData, crossHeight, xData - xStep, lastCrossHeight);
          }
          lastCrossHeight = crossHeight;
        }
        
        // Colour and stroke are reset after the bar and amount branches changed them, so the label
        // is black and the next sample's axis tick uses the 2-pixel stroke.
        g2d.setColor(Color.BLACK);
        g2d.setStroke(pTwo); // Cross is larger
        String labeling = getSampleLabeling(i - 1);
        String monthDisplayString = shorten ? labeling.substring(0, 3) + " '" + labeling.substring(labeling.length() - 2) : labeling;
        int textWidth = fm.stringWidth(monthDisplayString);
        // The label is centred on the sample, one text line below the tick.
        g2d.drawString(monthDisplayString, xData - (textWidth / 2), yEnd + TICK_LENGTH + textHeight);
      }

    }
  }
  
  /**
   * Picks the densest tick spacing whose pixel gap exceeds the text height, trying sub-tick, then
   * tick, then double tick. With yDrawRange 300, value range 200 and text height 16, a sub-tick of
   * 10 gives only 15 pixels, so tick 50 (75 pixels) is used. If even the double tick is too tight,
   * only the end value is labelled, plus the start when grid lines are on.
   */
  private void drawPitchLines(Number start, Number end, Number range, int xStart, int xEnd, int yEnd, int minDrawHeight, int yDrawRange, Type type){
    
    int valueRange = end.intValue() - start.intValue();
    if(valueRange <0) return;
    int tickSizeY;
    if((yDrawRange * getSubTickY()) / valueRange > textHeight){
      tickSizeY = getSubTickY();
    } else {
      if((yDrawRange * getTickY()) / valueRange > textHeight){
        tickSizeY = getTickY();
      } else {
        tickSizeY = getTickY()*2;
      }
    }
    
    // Draw detailed ticks; this might lead to text overlapping (100, 110, 120...)
    if((yDrawRange * tickSizeY) / valueRange > textHeight){
      // Adding an int autoboxes the value, so after the first step it is an Integer even when
      // start was a Double.
      for(Number currentValueY = start; currentValueY.intValue() <= end.intValue(); currentValueY = currentValueY.intValue() + tickSizeY){
        
        // Values off the major tick grid get a shorter, thinner tick and a lighter grid line.
        boolean isSubTick = currentValueY.intValue() % getTickY() > 0;
        int yCurrentTick = yEnd - getY(currentValueY, start, range, yDrawRange, minDrawHeight);
        if(drawSubsidiaryLines && 0 < currentValueY.intValue()){ // Do not draw line at zero
          drawSubsidiaryLine(xStart, xEnd, yCurrentTick, isSubTick);
        }
        
        drawTick(xStart, type, currentValueY, yCurrentTick, isSubTick);
      }
    } else { // Only draw the start and end
      int maxY = yEnd - getY(end, start, range, yDrawRange, minDrawHeight);
      drawTick(xStart, type, end, maxY, false);
      
      // Without grid lines only the end is labelled. With them, the start is labelled too and a
      // grid line marks the end.
      if(drawSubsidiaryLines){
        drawTick(xStart, type,start, yEnd - getY(start, start, range, yDrawRange, minDrawHeight), false);
        drawSubsidiaryLine(xStart, xEnd, maxY, false);
      }
    }
  }
  
  /**
   * Saves and restores the stroke and colour so that callers keep drawing with their own settings.
   */
  private void drawSubsidiaryLine(int xStart, int xEnd, int yCurrentTick, boolean isSubTick){
    // Draw subsidiary lines across the picture 
    Stroke originalStroke = g2d.getStroke();
    Color originalColor = g2d.getColor();
    g2d.setColor(isSubTick ? new Color(235, 235, 235) : Color.LIGHT_GRAY);
    g2d.setStroke(new BasicStroke(1));
    g2d.drawLine(xStart, yCurrentTick, xEnd, yCurrentTick);
    g2d.setColor(originalColor);
    g2d.setStroke(originalStroke);
  }
  
  private void drawTick(int xStart, Type type, Number currentValueY, int yCurrentTick, boolean isSubTick){
    // Factor 1 puts the tick and label left of the axis, and -1 mirrors them to the right. With
    // xStart 60, tick length 4 and a 30-pixel text, the label starts at 60 - 8 - 30 = 22 for
    // factor 1, and at 68, left-aligned after the tick, for factor -1.
    int aligmentFactor = !drawSubsidiaryLines && type == Type.COST ? -1 : 1;
    
    if(aligmentFactor > 0 || currentValueY.intValue() != 0){ // suppress 0 at y axis if only cost is displayed to right
      int tickLength = isSubTick ? TICK_LENGTH / 2 : TICK_LENGTH;
      
      Stroke originalStroke = g2d.getStroke();
      if (isSubTick) {
        g2d.setStroke(new BasicStroke(1));
      }
      
      // Draw tick
      g2d.drawLine(xStart, yCurrentTick, xStart - (tickLength * aligmentFactor), yCurrentTick);
      
      g2d.setStroke(originalStroke);
  
      // Cost values go through the subclass's currency format; amounts use plain toString.
      String valueString = type == Type.COST ? getCurrencyformat().format(currentValueY) : currentValueY.toString();
      int textWidth = fm.stringWidth(valueString);
      
      // Draw description
      g2d.drawString(
          valueString,
          xStart - (2 * aligmentFactor * tickLength) - ( textWidth * (aligmentFactor + 1) / 2),
          yCurrentTick + numberOffsetY);
    }
  }
  
  /**
   * Return the Y value (on the screen), taking care of proportions of the start values and the range.
   * Result also is position-specific in the panel.
   * 
   * @param value
   *          Value (Double/Integer)
   * @param chartStartValue
   *          Value of the bar chart
   * @param valueRange
   *          Range of the bar chart
   * @param yDrawRange
   *          Drawing pixel range
   * @param minDrawHeight
   *          Minimal distance from the end
   * @return pixel height above the x axis
   */
  private int getY(Number value, Number chartStartValue, Number valueRange, int yDrawRange, int minDrawHeight) {
    // Height corresponds to proportionate value
    double amountProportion = (value.doubleValue() - chartStartValue.doubleValue()) / valueRange.doubleValue();
    // The result is cast down to whole pixels. Value 125 on a scale starting at 50 with range 150,
    // draw range 300 and minimum height 8 gives 0.5 * 300 + 8 = 158.
    return (int) ((yDrawRange) * amountProportion + minDrawHeight);
  }

  /**
   * Draws an X reaching 4 pixels in each direction from the point, using the current stroke and
   * colour.
   */
  private void drawCross(Graphics2D g2d, int x, int y) {
    int s = 4;
    g2d.drawLine(x - s, y - s, x + s, y + s);
    g2d.drawLine(x + s, y - s, x - s, y + s);
  }

  /**
   * Number of x slots; it must not exceed the list size.
   */
  public abstract int getSampleSize();

  protected abstract Color getColorAmount();
  
  protected abstract Color getColorCost();

  protected abstract NumberFormat getCurrencyformat();

  protected abstract String getSampleLabeling(int index);

  /**
   * Major tick spacing, which is also the step the scales are rounded to.
   */
  protected int getTickY() {
    return 50;
  }
  
  /**
   * Minor tick spacing, tried first by drawPitchLines when there is room for it.
   */
  protected int getSubTickY() {
    return 10;
  }

  /**
   * Only stores the list; no repaint is triggered here.
   */
  public void setList(List<P> list) {
    this.list = list;
  }

  public void setDisplayAmounts(boolean displayAmounts) {
    this.displayAmounts = displayAmounts;
  }

  public void setDisplayCosts(boolean displayCosts) {
    this.displayCosts = displayCosts;
  }

}
