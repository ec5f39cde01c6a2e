package com.garviNia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Collections;

public class CalculatorInterface extends Activity {

    /* DECLARE NECESSARY MEMBERS VARIABLES */
    DBAdapter database;
    int converter_flag, converter_category, converter_from, converter_to;
    CustomListAdapter adapterConstants, adapterConverter, adapterConverterUnit;
    ArrayList<CustomListItem> mlistMemory, mlistConstants, mlistConverterUnit;

    void updatemlistMemory() {
        mlistMemory.clear();
        String temp;
        // There are ten memory slots. Slot 0 is labelled "M" and slots 1 to 9 are labelled "M1" to
        // "M9". Each slot's display mode is stored as text and must parse as an int, or
        // Integer.parseInt throws.
        for (int i = 0; i <= 9; i++) {
            temp = formatResult(Global.Memory[i],
                    Integer.parseInt(database.getState("M" + i + "_mode")));
            if (i != 0) {
                mlistMemory.add(new CustomListItem("M" + i, temp));
            } else {
                mlistMemory.add(new CustomListItem("M", temp));
            }
        }
    }

    AlertDialog converterCategory() {
        LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.memory, (ViewGroup) findViewById(R.id.memory_root));

        ArrayList<String> list_array = new ArrayList<String>();
        Collections.addAll(list_array, getResources().getStringArray(R.array.converterCategory));
        ArrayList<CustomListItem> mlistConverterCategory = new ArrayList<CustomListItem>();
        for (int i = 0; i < list_array.size(); i++) {
            mlistConverterCategory.add(new CustomListItem("" + (i + 1), list_array.get(i)));
        }

        adapterConverter = new CustomListAdapter(
                this, R.layout.memory_list, mlistConverterCategory);
        ListView lv = (ListView) v.findViewById(R.id.List);
        lv.setAdapter(adapterConverter);
        lv.setTextFilterEnabled(true);
        lv.setCacheColorHint(Color.WHITE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(v);
        builder.setTitle("Select Unit");
        builder.setNegativeButton("Cancel", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Global.isDialogKeyPressed = false;
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();

        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Global.isDialogKeyPressed = true;
                // Positions 0 to 12 map to the same category number. Any other position leaves the
                // previous category in place.
                switch (position) {
                    case 0:
                        converter_category = 0;
                        break;
                    case 1:
                        converter_category = 1;
                        break;
                    case 2:
                        converter_category = 2;
                        break;
                    case 3:
                        converter_category = 3;
                        break;
                    case 4:
                        converter_category = 4;
                        break;
                    case 5:
                        converter_category = 5;
                        break;
                    case 6:
                        converter_category = 6;
                        break;
                    case 7:
                        converter_category = 7;
                        break;
                    case 8:
                        converter_category = 8;
                        break;
                    case 9:
                        converter_category = 9;
                        break;
                    case 10:
                        converter_category = 10;
                        break;
                    case 11:
                        converter_category = 11;
                        break;
                    case 12:
                        converter_category = 12;
                        break;
                }
                // This resets the unit-pick counter so the next unit dialog starts with the source
                // unit.
                converter_flag = 0;
                dialog.dismiss();
            }
        };
        lv.setOnItemClickListener(listener);
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface v) {
                // The next dialog (id 13) opens only after a category was picked. Cancel clears
                // the flag first, so it does not open.
                if (Global.isDialogKeyPressed) {
                    Global.isDialogKeyPressed = false;
                    showDialog(13);
                }
            }
        };
        dialog.setOnDismissListener(dismissListener);

        // This dialog is shown here as well as returned, unlike the constants, about, upgrade and
        // tips dialogs, which are only built.
        dialog.show();
        return dialog;
    }

    AlertDialog converterUnit() {
        LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.memory, (ViewGroup) findViewById(R.id.memory_root));

        adapterConverterUnit = new CustomListAdapter(this, R.layout.memory_list, mlistConverterUnit);
        ListView lv = (ListView) v.findViewById(R.id.List);
        lv.setAdapter(adapterConverterUnit);
        lv.setTextFilterEnabled(true);
        lv.setCacheColorHint(Color.WHITE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(v);
        builder.setTitle("From Unit");
        builder.setNegativeButton("Cancel", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Global.isDialogKeyPressed = false;
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();

        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Global.isDialogKeyPressed = true;
                // The flag counts picks within one unit dialog. The category dialog resets it to
                // 0, the first pick here sets 1 and keeps the dialog open for the target unit, and
                // the second pick sets 2 and closes it.
                converter_flag++;
                if (converter_flag == 1) {
                    converter_from = position;
                    dialog.setTitle("To Unit");
                    // The list is rebuilt in place with a preview of the converted value for every
                    // target unit, so it has to run after converter_from is set.
                    updatemlistConverterUnit(true);
                    adapterConverterUnit.notifyDataSetChanged();
                } else if (converter_flag == 2) {
                    converter_to = position;
                    dialog.dismiss();
                }
            }
        };
        lv.setOnItemClickListener(listener);
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface v) {
                // The flag is true only when the dialog closed through a list pick. Cancel clears
                // it, so closing with Cancel converts nothing.
                if (Global.isDialogKeyPressed) {
                    Global.isDialogKeyPressed = false;
                    // Conversion happens only after both units were chosen. A dismissal after just
                    // the source pick does nothing.
                    if (converter_flag == 2) {
                        EditText inputBox = (EditText) findViewById(R.id.input);
                        TextView outputBox = (TextView) findViewById(R.id.output);

                        // When there is no output yet but the input box has text, it is evaluated
                        // first so Global.Ans holds a value. If both boxes are empty, the method
                        // returns without converting.
                        if (outputBox.getText().toString().trim().length() == 0) {
                            if (inputBox.getText().toString().trim().length() != 0) {
                                calculate();
                                Global.calculatedState = false;
                            } else return;
                        }
                        // The answer's exponent notation is rewritten into Java's E form so
                        // Double.valueOf can parse it: "1.5*10^(3)" becomes "1.5E3". Every ")" is
                        // removed, not only the closing one of the exponent.
                        String s = Global.Ans;
                        s = s.replace(" ", "");
                        s = s.replace("*10^(", "E");
                        s = s.replace(")", "");
                        if (Global.errorMsg == 0) {
                            try {
                                s = getConverterResult(s, converter_category, converter_from, converter_to);
                                // This reverses the rewrite above: "1.5E3" gets ")" appended and
                                // then becomes "1.5*10^(3)", so the calculator can read it again.
                                if (s.indexOf("E") != -1) {
                                    s = new StringBuffer(s).insert(s.length(), ")").toString();
                                    s = s.replace("E", "*10^(");
                                }
                                // These digit limits are global and stay in effect after the
                                // conversion.
                                Global.setMaxWholeDigit(10);
                                Global.setMaxFractionalDigit(10);
                                Global.setMaxFractionalDigitScientific(8);

                                Input in = new Input(1, s, Global.angleUnit, Global.angleUnit, Global.baseIn, Global.baseOut);
                                Calculator cal = new Calculator(in);

                                String formattedResult = formatResult(cal.getResult(), Global.mode, true);
                                outputBox.setText(Html.fromHtml(formattedResult));

                                // The input box is replaced by the formatted answer so the
                                // converted value can be used in further calculation.
                                inputBox.setText("");
                                inputBox.getText().insert(inputBox.getSelectionStart(), Html.fromHtml(formatInput(Global.Ans, 1)));
                            } catch (Exception e) {
                                setError();
                            }
                        } else
                            setError();
                    }
                }
            }
        };
        dialog.setOnDismissListener(dismissListener);

        dialog.show();
        return dialog;
    }

    void updatemlistConverterUnit(boolean isConverterTo) {
        ArrayList<String> list_array = new ArrayList<String>();
        switch (converter_category) {
            case 0:
                Collections.addAll(list_array,
                        getResources().getStringArray(R.array.distance));
                break;
            case 1:
                Collections.addAll(list_array,
                        getResources().getStringArray(R.array.mass));
                break;
            case 2:
                Collections.addAll(list_array,
                        getResources().getStringArray(R.array.area));
                break;
            case 3:
                Collections.addAll(list_array,
                        getResources().getStringArray(R.array.volume));
                break;
            case 4:
                Collections.addAll(list_array,
                        getResources().getStringArray(R.array.time));
                break;
            case 5:
                Collections.addAll(list_array,
                        getResources().getStringArray(R.array.speed));
                break;
            case 6:
                Collections.addAll(list_array,
                        getResources().getStringArray(R.array.temperature));
                break;
            case 7:
                Collections.addAll(list_array,
                        getResources().getStringArray(R.array.pressure));
                break;
            case 8:
                Collections.addAll(list_array,
                        getResources().getStringArray(R.array.force));
                break;
            case 9:
                Collections.addAll(list_array,
                        getResources().getStringArray(R.array.energy));
                break;
            case 10:
                Collections.addAll(list_array,
                        getResources().getStringArray(R.array.computer));
                break;
            case 11:
                Collections.addAll(list_array,
                        getResources().getStringArray(R.array.power));
                break;
            case 12:
                Collections.addAll(list_array,
                        getResources().getStringArray(R.array.angle));
                break;
            // An unknown category falls back to the angle list.
            default:
                Collections.addAll(list_array,
                        getResources().getStringArray(R.array.angle));
        }
        mlistConverterUnit.clear();
        if (isConverterTo == false) {
            for (int i = 0; i < list_array.size(); i++) {
                mlistConverterUnit.add(new CustomListItem("" + (i + 1), list_array.get(i)));
            }
        } else {
            for (int i = 0; i < list_array.size(); i++) {
                EditText inputBox = (EditText) findViewById(R.id.input);
                TextView outputBox = (TextView) findViewById(R.id.output);
                String formattedResult;
                // When the output and input are both empty, there is nothing to preview. The list
                // is rebuilt without values and the loop stops.
                if (outputBox.getText().toString().trim().length() == 0) {
                    if (inputBox.getText().toString().trim().length() != 0) {
                        calculate();
                        Global.calculatedState = false;
                    } else {
                        updatemlistConverterUnit(false);
                        break;
                    }
                }
                String s = Global.Ans;
                s = s.replace(" ", "");
                s = s.replace("*10^(", "E");
                s = s.replace(")", "");
                // A pending error marks every target unit with "Math Error" instead of a value.
                if (Global.errorMsg == 0) {
                    try {
                        s = getConverterResult(s, converter_category, converter_from, i);
                        if (s.indexOf("E") != -1) {
                            s = new StringBuffer(s).insert(s.length(), ")").toString();
                            s = s.replace("E", "*10^(");
                        }
                        Global.setMaxWholeDigit(10);
                        Global.setMaxFractionalDigit(10);
                        Global.setMaxFractionalDigitScientific(8);

                        Input in = new Input(1, s, Global.angleUnit, Global.angleUnit, Global.baseIn, Global.baseOut);
                        Calculator cal = new Calculator(in);
                        formattedResult = formatResult(cal.getResult(), Global.mode);
                    } catch (Exception e) {
                        // On failure the preview shows the intermediate string as it stood at that
                        // point.
                        formattedResult = s;
                    }
                } else {
                    formattedResult = "Math Error";
                }
                mlistConverterUnit.add(new CustomListItem("" + (i + 1), list_array.get(i) + "<br/><small>" + formattedResult + "</small>"));
            }
        }
    }

    private String getConverterResult(String s, int category, int from, int to) {
        double x, y;
        String s1 = s.trim();
        // An empty or blank value returns "" rather than a number.
        if (s1.length() == 0) return "";

        x = Double.valueOf(s1);
        // Scales through the category's factor table: with factors 1000 for the source unit and 1
        // for the target, x = 2 gives 2000. Every unit in a category must have a nonzero factor,
        // or the division yields infinity, which is not rejected below.
        y = Converter.values[category][from] * x * (1.0 / Converter.values[category][to]);

        // Temperature needs offset conversions instead of plain factors
        if (category == 6) {
            if (from == 0) y = x;
            else if (from == 1) y = 5 * (x - 32) / 9;
            else if (from == 2) y = x - 273.15;
            if (to == 1) y = (9 * y / 5) + 32;
            else if (to == 2) y = y + 273.15;
        }
        // Only NaN is rejected here. Infinite results are returned as text, and a non-numeric
        // input has already thrown from Double.valueOf above.
        if (Double.isNaN(y)) throw new ArithmeticException();
        return String.valueOf(y);
    }

    AlertDialog createConstantDialog() {
        LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.memory, (ViewGroup) findViewById(R.id.memory_root));

        mlistConstants.clear();
        // Constant entries are read from indices 1 to 40, so index 0 of the tables is not listed.
        for (int i = 1; i <= 40; i++)
            mlistConstants.add(new CustomListItem("" + i, getString(Constants.symbol[i]) +
                    "<br/><small>" + formatResult(Constants.value[i], 1) + "</small>"));
        adapterConstants = new CustomListAdapter(this, R.layout.memory_list, mlistConstants);
        ListView lv = (ListView) v.findViewById(R.id.List);
        lv.setAdapter(adapterConstants);
        lv.setTextFilterEnabled(true);
        lv.setCacheColorHint(Color.WHITE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(v);
        builder.setTitle("Constants");
        builder.setNegativeButton("Cancel", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Global.isDialogKeyPressed = false;
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();

        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Global.isDialogKeyPressed = true;
                // List position 0 is constant index 1, which is why one is added here. The symbol
                // is kept in Global.temp until the dismiss listener inserts it at the cursor.
                Global.temp = getString(Constants.symbol[position + 1]);
                dialog.dismiss();
            }
        };
        lv.setOnItemClickListener(listener);
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface v) {
                if (Global.isDialogKeyPressed) {
                    Global.isDialogKeyPressed = false;
                    EditText inputBox = (EditText) findViewById(R.id.input);
                    inputBox.getText().insert(inputBox.getSelectionStart(), Html.fromHtml(Global.temp));
                }
            }
        };
        dialog.setOnDismissListener(dismissListener);
        return dialog;
    }

    AlertDialog createAboutDialog() {
        LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.about, (ViewGroup) findViewById(R.id.about_root));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Html.fromHtml("<small>HF Scientific Calculator 5.3</small>"));
        builder.setView(view);
        builder.setPositiveButton("Close", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();

        Button email = (Button) view.findViewById(R.id.email);
        email.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent mail = new Intent(android.content.Intent.ACTION_SEND);
                mail.setType("message/rfc822");
                mail.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@calculator.example"});
                mail.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback -- HF Scientific Calculator Pro");
                mail.putExtra(android.content.Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(mail, ""));
            }
        });

        TextView apacheLicense = (TextView) view.findViewById(R.id.apacheLicense);
        apacheLicense.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.addCategory(Intent.CATEGORY_BROWSABLE);
                i.setData(Uri.parse("http://www.apache.org/licenses/LICENSE-2.0"));
                startActivity(i);
            }
        });

        return dialog;
    }

    AlertDialog createUpgradeDialog(String title, String msg) {
        LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.upgrade_dialog, (ViewGroup) findViewById(R.id.upgrade_dialog_root));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Html.fromHtml("<small>" + title + "</small>"));
        builder.setView(view);
        // The dialog is not cancelable, so it can only close through its buttons.
        builder.setCancelable(false)
                .setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // This tries the store app's market scheme first and falls back to the
                            // web store page when no activity handles it.
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=com.garviNia")));
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=com.garviNia")));
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog dialog = builder.create();

        TextView tv = (TextView) view.findViewById(R.id.contents);
        tv.setText(msg);
        return dialog;
    }

    AlertDialog createTipsDialog(String title, String msg, final String tip_id) {
        LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.upgrade_dialog, (ViewGroup) findViewById(R.id.upgrade_dialog_root));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Html.fromHtml("<small>" + title + "</small>"));
        builder.setView(view);
        builder.setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton("Not again", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing "Not again" stores "0" under this tip's key.
                        database.updateState(tip_id, "0");
                    }
                });
        AlertDialog dialog = builder.create();

        TextView tv = (TextView) view.findViewById(R.id.contents);
        tv.setText(msg);
        return dialog;
    }
}
