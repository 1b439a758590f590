package Components.ComboBox;

import javax.swing.DefaultComboBoxModel;

/** A combo box model of (id, text) items, each shown by its text; the first one added is selected. */
public class ComboBoxModel extends DefaultComboBoxModel<ComboBoxModel.Item> {

    public static class Item {

        private final int id;
        private final String text;

        Item(int id, String text) {
            this.id = id;
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    public void Add(int id, String text) {
        addElement(new Item(id, text));
    }

    /** The id of the selected item. */
    public Integer getSelectedValue() {
        return ((Item) getSelectedItem()).id;
    }
}
