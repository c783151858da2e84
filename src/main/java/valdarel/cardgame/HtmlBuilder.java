package valdarel.cardgame;

import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import valdarel.library.Card;
import valdarel.library.CardInfo;
import valdarel.library.NetworkPlayer;
import valdarel.library.NewAchievementType;

/**
 * Stores a library of HTML helpers.
 */
public final class HtmlBuilder
{
	public final static String Break = "<br/>";
	/**
	 * Parsed once when the class loads, so callers can reuse the same Spanned for a line break.
	 */
	public final static Spanned BreakHtml = Html.fromHtml(Break);
	
	/**
	 * Get the 3 labels for the specified card.
	 * @param card The Card to get the labels for
	 * @param cardsLeft The card count used to compute the card's victory value
	 * @param cardVictoryValue The label showing the card's victory value
	 * @param labelA The label to set the card's name to
	 * @param labelB The label to set line 1 of the card's text to
	 * @param labelC The label to set line 2 of the card's text to
	 */
	public static final void setCardLabels(byte card, int cardsLeft, TextView cardVictoryValue, TextView labelA, TextView labelB, TextView labelC)
	{
		// Card 0 gets no name line. Any other card is looked up and wrapped in bold white.
		String name = card == Card.NONE ? null : getWhiteBold(Card.getName(card));
		String text1 = CardInfo.getText(card, 0);
		String text2 = CardInfo.getText(card, 1);
		
		// INVISIBLE rather than GONE keeps each label's space in the layout, so the shown lines do
		// not shift position.
		// The number of non-null lines picks the layout. Lines are packed toward the bottom, so
		// the last line always lands in labelC and unused labels sit above it.
		switch((name == null ? 0 : 1) + (text1 == null ? 0 : 1) + (text2 == null ? 0 : 1))
		{
		case 0:
			labelA.setVisibility(View.INVISIBLE);
			labelB.setVisibility(View.INVISIBLE);
			labelC.setVisibility(View.INVISIBLE);
			break;
		// Assumes the single present line is the name, since name is what goes to Html.fromHtml.
		case 1:
			labelC.setText(Html.fromHtml(name));
			labelA.setVisibility(View.INVISIBLE);
			labelB.setVisibility(View.INVISIBLE);
			labelC.setVisibility(View.VISIBLE);
			break;
		// Assumes the two present lines are the name and text1. text2 is not shown in this case.
		case 2:
			labelB.setText(Html.fromHtml(name));
			labelC.setText(text1);
			labelA.setVisibility(View.INVISIBLE);
			labelB.setVisibility(View.VISIBLE);
			labelC.setVisibility(View.VISIBLE);
			break;
		case 3:
			labelA.setText(Html.fromHtml(name));
			labelB.setText(text1);
			labelC.setText(text2);
			labelA.setVisibility(View.VISIBLE);
			labelB.setVisibility(View.VISIBLE);
			labelC.setVisibility(View.VISIBLE);
			break;
		}
		
		int victoryValue = Card.getCardVictoryValue(card, cardsLeft);
		// A value of 0 hides the label, but its colour and text are still set. Non-negative values
		// are green with a plus sign and negatives are red: 3 shows "+3", -2 shows "-2".
		cardVictoryValue.setVisibility(victoryValue == 0 ? View.INVISIBLE : View.VISIBLE);
		cardVictoryValue.setTextColor(victoryValue >= 0 ? Color.GREEN : Color.RED);
		cardVictoryValue.setText(victoryValue >= 0 ? "+" + Integer.toString(victoryValue) : Integer.toString(victoryValue));
	}
	
	/**
	 * Get the labels for the specified achievements.
	 * @param achievement The New Achievement to grab labels for
	 * @param labelA The title label
	 * @param labelB The description label
	 */
	public static final void setAchievementLabels(byte achievement, TextView labelA, TextView labelB)
	{
		// -128, the lowest byte value, gets no name. The description is still looked up.
		String name = achievement == NewAchievementType.None ? null : getWhiteBold(NewAchievementType.getName(achievement));
		String text = NewAchievementType.getDescription(achievement);
		
		// Uses the same bottom packing as setCardLabels: a lone line goes to labelB and is
		// expected to be the name.
		switch((name == null ? 0 : 1) + (text == null ? 0 : 1))
		{
		case 0:
			labelA.setVisibility(View.INVISIBLE);
			labelB.setVisibility(View.INVISIBLE);
			break;
		case 1:
			labelB.setText(Html.fromHtml(name));
			labelA.setVisibility(View.INVISIBLE);
			labelB.setVisibility(View.VISIBLE);
			break;
		case 2:
			labelA.setText(Html.fromHtml(name));
			labelB.setText(text);
			labelA.setVisibility(View.VISIBLE);
			labelB.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * Get the string describing a network player's info
	 * @param player The NetworkPlayer info to get string info from
	 * @return The string describing a network player
	 */
	public static String getNetworkPlayerStats(NetworkPlayer player)
	{
		// Passes the player's Rating, WinsLife, Played and Disconnects to the four-value overload.
		return getNetworkPlayerStats(player.Rating, player.WinsLife, player.Played, player.Disconnects);
	}
	
	/**
	 * Get the string describing a network player's info
	 * @param rating The rating to display
	 * @param wins The number of wins to display 
	 * @param played The number of games played to display
	 * @param disconnects The number of disconnects to display
	 * @return The string describing a network player
	 */
	public static String getNetworkPlayerStats(short rating, short wins, short played, short disconnects)
	{
		// 100 is only a starting capacity; the builder grows if the text is longer.
		StringBuilder build = new StringBuilder(100);
		build.append(getRating(rating)).append(" Rating").append(Break);
		// The singular form is used only for exactly 1, so 0 reads "0 Wins". The four lines are
		// separated by Break, with no Break after the last one.
		build.append(getGold(Short.toString(wins))).append(wins == 1 ? " Win" : " Wins").append(Break);
		build.append(getWhite(Short.toString(played))).append(" Played").append(Break);
		build.append(getRed(Short.toString(disconnects))).append(disconnects == 1 ? " Disconnect" : " Disconnects");
		
		return build.toString();
	}
	
	/**
	 * Get a Rating string
	 * @param rating The rating number
	 * @return A HTML string with the color representative of the player's ranking
	 */
	public static String getRating(short rating)
	{
		// Colour bands by rating: below 1600 copper, 1600-1699 green, 1700-1799 blue, 1800-1899
		// gold, 1900-1999 violet, and 2000 and up red bold. For example, 1750 is blue, and
		// negative ratings fall in copper.
		return rating < 1600 ? HtmlBuilder.getCopper(Short.toString(rating))
			 : rating < 1700 ? HtmlBuilder.getGreen(Short.toString(rating))
			 : rating < 1800 ? HtmlBuilder.getBlue(Short.toString(rating))
			 : rating < 1900 ? HtmlBuilder.getGold(Short.toString(rating))
			 : rating < 2000 ? HtmlBuilder.getViolet(Short.toString(rating))
			 : HtmlBuilder.getRedBold(Short.toString(rating));
	}
	
	/**
	 * Get the string explaining which achievement was earned, and by whom
	 * @param playerName The name of the player who got the achievement
	 * @param achievement The achievement that was earned
	 * @return A HTML string explaining the achievement earned
	 */
	public static final String getAchievementEarned(String playerName, byte achievement, boolean isClient)
	{
		StringBuilder build = new StringBuilder(100);
		// For the local player the text reads "You" and playerName is not used. The other builders
		// below follow the same pattern.
		if(isClient)
			build.append("You");
		else
			build.append(getRedBold(playerName));
		
		build.append(" earned an achievement: ").append(getWhiteBold(NewAchievementType.getName(achievement))).append("!");
		return build.toString();
	}
	
	/**
	 * Get a sequence of card name, then both lines of card text
	 * @param card The Card to get descriptors for
	 * @return A HTML string explaining the card.
	 */
	public static final String getCardInfo(byte card)
	{
		String name = Card.getName(card);
		// A card with no name yields an empty string rather than a partial entry.
		if(name == null)
			return "";
		
		StringBuilder build = new StringBuilder(100);
		build.append(getWhiteBold(name));
		String text1 = CardInfo.getText(card, 0);
		String text2 = CardInfo.getText(card, 1);
		// Missing text lines become empty, but both Breaks are always added, so the result always
		// has three lines.
		build.append(Break).append(text1 == null ? "" : text1).append(Break).append(text2 == null ? "" : text2);
		return build.toString();
	}
	
	/**
	 * Show the HTML for the Depleted Card Pile message
	 * @param card The card that was depleted
	 * @param cardsDepleted The total number of unique card piles depleted
	 * @return HTML string saying card was depleted and the game is ending
	 */
	public static final String getDepleted(byte card, int cardsDepleted)
	{
		StringBuilder build = new StringBuilder(100);
		build.append(getCard(card)).append(" is depleted!").append(Break);
		// The count is always printed against a fixed total of 3.
		build.append(getWhiteBold("Game Ending: " + cardsDepleted + " of 3 market cards depleted!"));
		return build.toString();
	}
	
	/**
	 * Show the HTML for when a player ends their turn
	 * @param playerName The name of the player who is ending their turn
	 * @return HTML string saying turn ends, hand discarded, and new hand drawn
	 */
	public static final String getEndOfTurn(String playerName, boolean isClient)
	{
		StringBuilder build = new StringBuilder(100);
		
		if(isClient)
		{
			build.append("You discard your hand.");
			build.append(Break);
			build.append("You draw a new hand.");
		}
		else
		{
			// The name is styled once and reused for both sentences.
			String name = getRedBold(playerName);
			build.append(name).append(" discards their hand.");
			build.append(Break);
			build.append(name).append(" draws a new hand.");
		}
		// The end-of-turn marker is appended for local and remote players alike.
		build.append(Break).append(getGreenBold("  -- End of Turn --"));
		return build.toString();
	}
	
	/**
	 * Get the HTML string explaining a player shuffles their discard in to their deck
	 * @param playerName The name of the player to say is shuffling
	 * @param isClient True if this is about the local player, false for any other player
	 * @return HTML string explaining the deck was emptied and shuffled
	 */
	public static final String getShuffles(String playerName, boolean isClient)
	{
		StringBuilder build = new StringBuilder(100);
		
		if(isClient)
			build.append("You shuffle all discard into your deck.");
		else
			build.append(getRedBold(playerName)).append(" shuffles all discard into their deck.");
		
		return build.toString();
	}
	
	/**
	 * Get the HTLM string explaining a player passes a card to their left
	 * @param playerName The name of the player who is passing a card
	 * @param card The card being passed
	 * @param isClient True if this is about the local player, false for any other player
	 * @return HTML string explaining the card that was passed
	 */
	public static final String getPasses(String playerName, byte card, boolean isClient)
	{
		StringBuilder build = new StringBuilder(100);
		
		if(isClient)
			build.append("You pass ").append(getCard(card)).append(" to your left.");
		else
			build.append(getRedBold(playerName)).append(" passes ").append(getCard(card)).append(" to their left.");
		
		return build.toString();
	}
	
	/**
	 * Get the HTLM string explaining a player plays a card
	 * @param playerName The name of the player who is playing a card
	 * @param card The card being played
	 * @param isClient True if this is about the local player, false for any other player
	 * @return HTML string explaining the card that was played
	 */
	public static final String getPlaysCard(String playerName, byte card, boolean isClient)
	{
		StringBuilder build = new StringBuilder(100);
		
		if(isClient)
			build.append("You play ");
		else
			build.append(getRedBold(playerName)).append(" plays ");
		
		build.append(getCard(card)).append(".");
		return build.toString();
	}
	
	/**
	 * Get the HTLM string explaining a player buys a card
	 * @param playerName The name of the player who is buying a card
	 * @param card The card being bought
	 * @param isClient True if this is about the local player, false for any other player
	 * @return HTML string explaining the card that was bought
	 */
	public static final String getBuysCard(String playerName, byte card, boolean isClient)
	{
		StringBuilder build = new StringBuilder(100);
		
		if(isClient)
			build.append("You buy ");
		else
			build.append(getRedBold(playerName)).append(" buys ");
		
		build.append(getCard(card)).append(".");
		return build.toString();
	}
	
	/**
	 * Get the HTLM string explaining a player discards a card
	 * @param playerName The name of the player who is discarding a card
	 * @param card The card being discarded
	 * @param isClient True if this is about the local player, false for any other player
	 * @return HTML string explaining the card that was discarded
	 */
	public static final String getDiscardsCard(String playerName, byte card, boolean isClient)
	{
		StringBuilder build = new StringBuilder(100);
		
		if(isClient)
			build.append("You discard ");
		else
			build.append(getRedBold(playerName)).append(" discards ");
		
		build.append(getCard(card)).append(".");
		return build.toString();
	}
	
	/**
	 * Get the HTLM string explaining a player destroys a card
	 * @param playerName The name of the player who is destroying a card
	 * @param card The card being destroyed
	 * @param isClient True if this is about the local player, false for any other player
	 * @return HTML string explaining the card that was destroyed
	 */
	public static final String getDestroysCard(String playerName, byte card, boolean isClient)
	{
		StringBuilder build = new StringBuilder(100);
		
		if(isClient)
			build.append("You DESTROY ");
		else
			build.append(getRedBold(playerName)).append(" DESTROYS ");
		
		build.append(getCard(card)).append("!");
		return build.toString();
	}
	
	/**
	 * Get the HTML string explaining a player cures some wounds
	 * @param playerName The name of the player who is curing
	 * @param cardsCured The number of wounds being cured
	 * @param isClient True if this is about the local player, false for any other player
	 * @return HTML string explaining the number of wounds being cured
	 */
	public static final String getCures(String playerName, int cardsCured, boolean isClient)
	{
		StringBuilder build = new StringBuilder(100);
		
		if(isClient)
			build.append("You cure ");
		else
			build.append(getRedBold(playerName)).append(" cures ");

		// One wound reads "a Wound". Any other count puts the number before " Wounds", with the
		// leading space inside the bold red span: 2 gives "2 Wounds" and 0 gives "0 Wounds".
		build.append(cardsCured == 1 ? "a " : Integer.toString(cardsCured)).append(cardsCured == 1 ? getRedBold("Wound") : getRedBold(" Wounds")).append("!");
		return build.toString();
	}
	
	/**
	 * Get the HTML string explaining a player Getting some actions
	 * @param playerName The name of the player who gets actions
	 * @param actions The number of actions being added
	 * @param isClient True if this is about the local player, false for any other player
	 * @return HTML string explaining the number of actions being added
	 */
	public static final String getActions(String playerName, int actions, boolean isClient)
	{
		StringBuilder build = new StringBuilder(100);
		
		// The branches are in the opposite order to the other builders, but the output follows the
		// same pattern.
		if(!isClient)
			build.append(getRedBold(playerName)).append(" gets ");
		else
			build.append("You get ");
		
		// A plus sign is always prefixed, and the unit is singular only for 1: 1 gives "+1 Action"
		// and 3 gives "+3 Actions".
		build.append(getBlue("+" + Integer.toString(actions) + (actions == 1 ? " Action" : " Actions"))).append(".");
		return build.toString();
	}
	
	/**
	 * Get the HTML string explaining a player Getting some buys
	 * @param playerName The name of the player who gets buys
	 * @param buys The number of buys being added
	 * @param isClient True if this is about the local player, false for any other player
	 * @return HTML string explaining the number of buys being added
	 */
	public static final String getBuys(String playerName, int buys, boolean isClient)
	{
		StringBuilder build = new StringBuilder(100);
		
		if(!isClient)
			build.append(getRedBold(playerName)).append(" gets ");
		else
			build.append("You get ");
		
		build.append(getGold("+" + Integer.toString(buys) + (buys == 1 ? " Buy" : " Buys"))).append(".");
		return build.toString();
	}
	
	/**
	 * Get the HTML string explaining a player Getting some copper
	 * @param playerName The name of the player who gets copper
	 * @param copper The number of copper being added
	 * @param isClient True if this is about the local player, false for any other player
	 * @return HTML string explaining the number of copper being added
	 */
	public static final String getCopper(String playerName, int copper, boolean isClient)
	{
		StringBuilder build = new StringBuilder(100);
		
		if(!isClient)
			build.append(getRedBold(playerName)).append(" gets ");
		else
			build.append("You get ");
		
		// This calls the one-argument colour helper of the same name. Copper has no plural form,
		// so 5 gives "+5 Copper".
		build.append(getCopper("+" + Integer.toString(copper) + " Copper")).append(".");
		return build.toString();
	}
	
	/**
	 * Get the HTML string explaining a player Getting some draws
	 * @param playerName The name of the player who gets draws
	 * @param draws The number of draws being added
	 * @param isClient True if this is about the local player, false for any other player
	 * @return HTML string explaining the number of draws being added
	 */
	public static final String getDraws(String playerName, int draws, boolean isClient)
	{
		StringBuilder build = new StringBuilder(100);
		
		if(!isClient)
			build.append(getRedBold(playerName)).append(" gets ");
		else
			build.append("You get ");
		
		// Draws are counted as cards, so 2 gives "+2 Cards".
		build.append(getGreen("+" + Integer.toString(draws) + (draws == 1 ? " Card" : " Cards"))).append(".");
		return build.toString();
	}
	
	/**
	 * Get the HTML string explaining a player gains (additional) card to their discard pile
	 * @param playerName The name of the player who gains a card
	 * @param card The card being gained
	 * @param isClient True if this is about the local player, false for any other player
	 * @return HTML string explaining the card being gained
	 */
	public static final String getGainCard(String playerName, byte card, boolean isClient)
	{
		StringBuilder build = new StringBuilder(100);
		
		if(isClient)
			build.append("You add ");
		else
			build.append(getRedBold(playerName)).append(" adds ");
		
		// Only the destination phrase changes with isClient.
		build.append(getCard(card)).append(isClient ? " to your discard pile." : " to their discard pile.");
		return build.toString();
	}
	
	/**
	 * Get the HTML string explaining a player gains a card directly to their hand
	 * @param playerName The name of the player who gains a card
	 * @param card The card being gained
	 * @param isClient True if this is about the local player, false for any other player
	 * @return HTML string explaining the card being gained
	 */
	public static final String getGainToHand(String playerName, byte card, boolean isClient)
	{
		StringBuilder build = new StringBuilder(100);
		
		if(isClient)
			build.append("You add ");
		else
			build.append(getRedBold(playerName)).append(" adds ");
		
		build.append(getCard(card)).append(isClient ? " to your hand." : " to their hand.");
		return build.toString();
	}
	
	/**
	 * Get the HTML string explaining a player gains a card directly to their deck
	 * @param playerName The name of the player who gains a card
	 * @param card The card being gained
	 * @param isClient True if this is about the local player, false for any other player
	 * @return HTML string explaining the card being gained
	 */
	public static final String getGainToDeck(String playerName, byte card, boolean isClient)
	{
		StringBuilder build = new StringBuilder(100);
		
		if(isClient)
			build.append("You place ");
		else
			build.append(getRedBold(playerName)).append(" places ");
		
		build.append(getCard(card)).append(isClient ? " on top of your deck." : " on top of their deck.");
		return build.toString();
	}
	
	/**
	 * Get the HTML string explaining a player gains wounds
	 * @param playerName The name of the player who gains wounds
	 * @param cardsGained The number of wounds being gained
	 * @param isClient True if this is about the local player, false for any other player
	 * @return HTML string explaining the wounds being gained
	 */
	public static final String getWounds(String playerName, int cardsGained, boolean isClient)
	{
		StringBuilder build = new StringBuilder(100);
		
		if(isClient)
			build.append("You add ");
		else
			build.append(getRedBold(playerName)).append(" adds ");
		
		build.append(getRedBold("Wound"));
		// The count is shown only when it is above 1, so 3 gives "Wound(x3)". Both 0 and 1 show a
		// plain "Wound".
		if(cardsGained > 1)
			build.append("(x" + cardsGained + ")");
		
		build.append(isClient ? " to your discard pile." : " to their discard pile.");
		return build.toString();
	}
	
	/**
	 * Get the HTML name of a card; wounds are shown in bold red, other cards in white italics
	 * @param card The card to get the name of
	 * @return HTML string with the card's name
	 */
	public static final String getCard(byte card)
	{
		// Card 2 always renders as bold red "Wound" with no name lookup, matching how wounds are
		// written in getWounds and getCures.
		return card == Card.WOUND ? getRedBold("Wound") : getWhiteItalic(Card.getName(card));
	}
	
	/**
	 * Get the HTML text describing what a card does
	 * @param playerName The name of the player to describe the actions of
	 * @param card The to string describe
	 * @param isClient True if this is about the local player, false for any other player
	 * @return HTML string describing what a card does
	 */
	public static final String getExplainer(String playerName, byte card, boolean isClient)
	{
		StringBuilder build = new StringBuilder(100);
		// Only the listed cards have explainers. The Crossroads and The Bridge share a text, as do
		// The Helmet and Fire.
		switch(card)
		{
		case Card.THE_CROSSROADS: case Card.THE_BRIDGE:
			if(isClient)
				build.append("You must discard 2 cards.");
			else
				build.append(getRedBold(playerName)).append(" must discard 2 cards.");
			break;
		case Card.THE_TAVERN:
			// This text is the same for every player, so playerName and isClient are not used.
			build.append("All players must pass a card left.");
			break;
		case Card.THE_THIEF: 
			if(isClient)
				build.append("You force enemies to DESTROY a Coin card.");
			else
				build.append(getRedBold(playerName)).append(" forces enemies to DESTROY a Coin card.");
			break;
		case Card.THE_COWARD: 
			if(isClient)
				build.append("You force enemies to discard down to 3 cards.");
			else
				build.append(getRedBold(playerName)).append(" forces enemies to discard down to 3 cards.");
			break;
		case Card.THE_DRAGON:
			if(isClient)
				build.append("You must DESTROY a Coin card if possible.");
			else
				build.append(getRedBold(playerName)).append(" must DESTROY a Coin card if possible.");
			break;
		case Card.THE_LONER: 
			if(isClient)
				build.append("You force everyone to discard down to 1 card.");
			else
				build.append(getRedBold(playerName)).append(" forces everyone to discard down to 1 card.");
			break;
		case Card.THE_LEVIATHAN: 
			if(isClient)
				build.append("You force enemies to DESTROY an Action card.");
			else
				build.append(getRedBold(playerName)).append(" forces enemies to DESTROY an Action card.");
			break;
		case Card.THE_HELMET: case Card.FIRE:
			if(isClient)
				build.append("You must discard a card.");
			else
				build.append(getRedBold(playerName)).append(" must discard a card.");
			break;
		case Card.THE_SWORD:
			if(isClient)
				build.append("You force enemies to discard a card.");
			else
				build.append(getRedBold(playerName)).append(" forces enemies to discard a card.");
			break;
		default: 
			// Any other card falls through to a fallback message that names the card.
			build.append("Missing explainer data for ").append(Card.getName(card));
		}
		return build.toString();
	}
	
	/**
	 * Get the HTML string describing a player's disconnect
	 * @param playerName The name of the player who disconnected
	 * @return HTML saying the player disconnected
	 */
	public static final String getDisconnect(String playerName)
	{
		// The player name is inside the coloured text, unlike other messages where the name is
		// styled separately.
		return getGreenBold(playerName + " disconnected. AI will take over soon.");
	}
	
	/**
	 * Get the HTML string describing a player's reconnect
	 * @param playerName The name of the player who reconnected
	 * @return HTML saying the player reconnected
	 */
	public static final String getReconnect(String playerName)
	{
		return getGreenBold(playerName + " reconnected.");
	}
	
	/**
	 * Get the HTML formatting to make a string bold and red: "<b><font color='#FF6666'>" OR "</font></b>"
	 */
	public static final String getRedBold(String text) { return getBold(getRed(text)); }
	
	/**
	 * Get the HTML formatting to make a string bold and green: "<b><font color='#00FF00'>" OR "</font></b>"
	 */
	public static final String getGreenBold(String text) { return getBold(getGreen(text)); }
	
	/**
	 * Get the HTML formatting to make a string bold and white: "<b><font color='#FFFFFF'>" OR "</font></b>"
	 */
	public static final String getWhiteBold(String text) { return getBold(getWhite(text)); }
	
	/**
	 * Get the HTML formatting to make a string bold and blue: "<b><font color='#3BB9FF'>" OR "</font></b>"
	 */
	public static final String getBlueBold(String text) { return getBold(getBlue(text)); }
	
	/**
	 * Get the HTML formatting to make a string bold and gold: "<b><font color='#FFFF00'>" OR "</font></b>"
	 */
	public static final String getGoldBold(String text) { return getBold(getGold(text)); }
	
	/**
	 * Get the HTML formatting to make a string bold and violet: "<b><font color='#BA58BE'>" OR "</font></b>"
	 */
	public static final String getVioletBold(String text) { return getBold(getViolet(text)); }
	
	/**
	 * Get the HTML formatting to make a string bold and copper: "<b><font color='#C68E17'>" OR "</font></b>"
	 */
	public static final String getCopperBold(String text) { return getBold(getCopper(text)); }
	
	/**
	 * Get the HTML formatting to make a string italic and red: "<i><font color='#FF6666'>" OR "</font></i>"
	 */
	public static final String getRedItalic(String text) { return getItalic(getRed(text)); }
	
	/**
	 * Get the HTML formatting to make a string italic and green: "<i><font color='#00FF00'>" OR "</font></i>"
	 */
	public static final String getGreenItalic(String text) { return getItalic(getGreen(text)); }
	
	/**
	 * Get the HTML formatting to make a string italic and white: "<i><font color='#FFFFFF'>" OR "</font></i>"
	 */
	public static final String getWhiteItalic(String text) { return getItalic(getWhite(text)); }
	
	/**
	 * Get the HTML formatting to make a string italic and blue: "<i><font color='#3BB9FF'>" OR "</font></i>"
	 */
	public static final String getBlueItalic(String text) { return getItalic(getBlue(text)); }
	
	/**
	 * @return HTML formatting to color text red: "<font color='#FF6666'>" OR "</font>"
	 */
	public static final String getRed(String text) { return getColor("#FF6666", text); }
	
	/**
	 * @return HTML formatting to color text green: "<font color='#00FF00'>" OR "</font>"
	 */
	public static final String getGreen(String text) { return getColor("#00FF00", text); }
	
	/**
	 * @return HTML formatting to color text blue: "<font color='#3BB9FF'>" OR "</font>"
	 */
	public static final String getBlue(String text) { return getColor("#3BB9FF", text); }
	
	/**
	 * @return HTML formatting to color text white: "<font color='#FFFFFF'>" OR "</font>"
	 */
	public static final String getWhite(String text) { return getColor("#FFFFFF", text); }
	
	/**
	 * @return HTML formatting to color text violet: "<font color='#BA58BE'>" OR "</font>"
	 */
	public static final String getViolet(String text) { return getColor("#BA58BE", text); }
	
	/**
	 * @return HTML formatting to color text gold: "<font color='#FFFF00'>" OR "</font>"
	 */
	public static final String getGold(String text) { return getColor("#FFFF00", text); }
	
	/**
	 * @return HTML formatting to color text copper: "<font color='#C68E17'>" OR "</font>"
	 */
	public static final String getCopper(String text) { return getColor("#C68E17", text); }
	
	/**
	 * @return HTML formatting to make text bold: "<b>" OR "</b>"
	 */
	public static final String getBold(String text) { return getTagged("b", text); }
	
	/**
	 * @return HTML formatting to make text italic: "<i>" OR "</i>"
	 */
	public static final String getItalic(String text) { return getTagged("i", text); }
	
	/**
	 * @return The specified HTML tag format: "<tag>" OR "</tag>"
	 */
	public static final String getTagged(String tag, String text)
	{
		// Ten extra characters cover the wrapping for a one-letter tag: "<b>" plus "</b>" is 7.
		// Longer tags just make the builder grow.
		StringBuilder build = new StringBuilder(text.length() + 10);
		build.append("<").append(tag).append(">").append(text).append("</").append(tag).append(">");
		return build.toString();
	}
	
	/**
	 * Get the HTML formatting to color text: "<font color='#000000'>" OR "</font>"
	 * @param colorValue The #RRGGBB value to color the string
	 * @param text The text to color
	 * @return The formatted string
	 */
	public static final String getColor(String colorValue, String text)
	{
		// The fixed markup "<font color='", "'>" and "</font>" is 22 characters, so 25 leaves a
		// small margin.
		StringBuilder build = new StringBuilder(colorValue.length() + 25 + text.length());
		build.append("<font color='").append(colorValue).append("'>").append(text).append("</font>");
		return build.toString();
	}
}
