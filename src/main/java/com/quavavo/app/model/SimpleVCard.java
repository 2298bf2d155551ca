/*
 * Holds one contact as flat strings and converts between them and the ez-vcard VCard model. The
 * VCard constructor reads one value per property into the fields, and the setters let other code
 * fill them. getVCard builds a new VCard from whichever fields are set. Each field carries a
 * VCardHeader naming its Header, which is readable at runtime.
 */
package com.quavavo.app.model;

import com.quavavo.app.annote.VCardHeader;

import ezvcard.VCard;
import ezvcard.parameter.AddressType;
import ezvcard.parameter.TelephoneType;
import ezvcard.property.Address;
import ezvcard.property.Birthday;
import ezvcard.property.Email;
import ezvcard.property.FormattedName;
import ezvcard.property.Gender;
import ezvcard.property.Organization;
import ezvcard.property.Role;
import ezvcard.property.StructuredName;
import ezvcard.property.Telephone;
import ezvcard.property.TextProperty;
import ezvcard.property.Title;
import ezvcard.property.Url;
import ezvcard.util.TelUri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.pojava.datetime.DateTime;

import static com.quavavo.app.constants.Header.*;

public class SimpleVCard {

    /**
     * Birthdays are stored as text in this form, e.g. 5 March 1990 becomes "05 Mar 1990".
     * SimpleDateFormat uses the default locale, so the month name follows it. getVCard parses this
     * text back with DateTime.parse.
     */
    private static final String DATE_OF_BIRTH_PATTERN = "dd MMM yyyy";

    @VCardHeader(FULL_NAME)
    private String fullName;

    @VCardHeader(GIVEN_NAME)
    private String givenName;

    @VCardHeader(FAMILY_NAME)
    private String familyName;

    @VCardHeader(EMAIL)
    private String email;

    @VCardHeader(TELEPHONE)
    private String telephone;

    @VCardHeader(MOBILE_NUMBER)
    private String mobileNumber;

    @VCardHeader(ADDRESS_HOME)
    private String addressHome;

    @VCardHeader(COUNTRY)
    private String country;

    @VCardHeader(CITY)
    private String city;

    @VCardHeader(ADDRESS_WORK)
    private String addressWork;

    @VCardHeader(TITLE)
    private String title;

    @VCardHeader(ROLE)
    private String role;

    @VCardHeader(COMPANY)
    private String company;

    @VCardHeader(DATE_OF_BIRTH)
    private String dateOfBirth;

    @VCardHeader(GENDER)
    private String gender;

    @VCardHeader(WEBSITE)
    private String website;

    public SimpleVCard() {
    }

    /**
     * A missing formatted or structured name leaves its fields null. For names, emails, titles,
     * roles and URLs only the first entry is kept.
     */
    public SimpleVCard(VCard vCard) {
        fullName = getSafeProperty(vCard.getFormattedNames());
        StructuredName structuredName = vCard.getStructuredName();
        if (structuredName != null) {
            givenName = structuredName.getGiven();
            familyName = structuredName.getFamily();
        }

        email = getSafeProperty(vCard.getEmails());

        // Only the first telephone is read, and its tel URI number wins over its text. If both are
        // null, the field stays null. Nothing is read into mobileNumber here, so it stays null
        // until setMobileNumber.
        if (vCard.getTelephoneNumbers().size() > 0) {
            Telephone telephoneVCard = vCard.getTelephoneNumbers().get(0);
            String telText = telephoneVCard.getText();
            TelUri telUri = telephoneVCard.getUri();

            if (telUri != null) {
                telephone = telUri.getNumber();
            } else if (telText != null) {
                telephone = telText;
            }
        }

        // Every address is checked in order, and a later match overwrites an earlier one. So the
        // last HOME address supplies addressHome, country and city, and the last WORK address
        // supplies addressWork. An address typed both HOME and WORK counts only as home, and one
        // with neither type is skipped.
        List<Address> addresses = vCard.getAddresses();
        for (Address addressVCard : addresses) {
            if (addressVCard.getTypes().stream().anyMatch(addressType -> addressType.equals(AddressType.HOME))) {
                addressHome = addressVCard.getLabel();
                country = addressVCard.getCountry();
                // city is filled from the address region value.
                city = addressVCard.getRegion();
            } else if (addressVCard.getTypes().stream().anyMatch(addressType -> addressType.equals(AddressType.WORK))) {
                addressWork = addressVCard.getLabel();
            }
        }

        title = getSafeProperty(vCard.getTitles());
        role = getSafeProperty(vCard.getRoles());

        // Only the first of the organization's values is kept as company.
        Organization organization = vCard.getOrganization();
        if (organization != null) {
            company = getSafeString(organization.getValues());
        }

        Birthday birthday = vCard.getBirthday();
        if (birthday != null) {
            Date date = birthday.getDate();
            // A partial date or a text birthday has no full date, and leaves the field null.
            if (date != null) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_OF_BIRTH_PATTERN);
                dateOfBirth = simpleDateFormat.format(date);
            }
        }

        // The local gender variable shadows the field, so this.gender is needed to set the field.
        Gender gender = vCard.getGender();
        if (gender != null) {
            this.gender = gender.getGender();
        }

        website = getSafeProperty(vCard.getUrls());
    }

    /**
     * @return Mengembalikan nama yang tersedia sesuai urutan prioritas fullName > givenName > familyName
     */
    public String getAvailableName() {
        // Empty strings are skipped for fullName and givenName, e.g. fullName "" and givenName
        // "Ana" return "Ana". familyName is returned as it is, so the result can be null or empty.
        if (fullName != null && !fullName.isEmpty()) {
            return fullName;
        } else if (givenName != null && !givenName.isEmpty()) {
            return givenName;
        } else {
            return familyName;
        }
    }

    /**
     * @return Mengembalikan {@link VCard} dari kontak yang diwakili oleh data dari {@link SimpleVCard}
     */
    public VCard getVCard() {
        // Builds a fresh VCard on each call. Null fields are left out, except the structured name
        // and both addresses, which are always added.
        VCard vCard = new VCard();

        if (fullName != null) {
            FormattedName formattedNameVCard = new FormattedName(fullName);
            vCard.setFormattedName(formattedNameVCard);
        }

        // Added even when givenName and familyName are both null, in which case it holds neither
        // part.
        StructuredName structuredNameVCard = new StructuredName();
        if (givenName != null) {
            structuredNameVCard.setGiven(givenName);
        }
        if (familyName != null) {
            structuredNameVCard.setFamily(familyName);
        }
        vCard.setStructuredName(structuredNameVCard);

        if (email != null) {
            Email emailVCard = new Email(email);
            vCard.getEmails().add(emailVCard);
        }

        if (telephone != null) {
            // A "+" is prepended before building the number, e.g. "6281234" becomes "+6281234".
            // This also changes the stored field, so later calls see the prefixed value.
            if (!telephone.startsWith("+")) {
                telephone = "+" + telephone;
            }
            Telephone telephoneVCard = newTelephone(telephone);
            // The telephone is typed HOME and the mobile number CELL, so a card built here has at
            // most two numbers, in that order.
            telephoneVCard.getTypes().add(TelephoneType.HOME);
            vCard.getTelephoneNumbers().add(telephoneVCard);
        }

        if (mobileNumber != null) {
            if (!mobileNumber.startsWith("+")) {
                mobileNumber = "+" + mobileNumber;
            }
            Telephone telephoneVCard = newTelephone(mobileNumber);
            telephoneVCard.getTypes().add(TelephoneType.CELL);
            vCard.getTelephoneNumbers().add(telephoneVCard);
        }

        // Types are cleared before HOME is added, so the address carries exactly that one type. It
        // is added even when its label, country and city are all null.
        Address addressHomeVCard = new Address();
        addressHomeVCard.setLabel(addressHome);
        addressHomeVCard.setCountry(country);
        addressHomeVCard.setRegion(city);
        addressHomeVCard.getTypes().clear();
        addressHomeVCard.getTypes().add(AddressType.HOME);
        vCard.getAddresses().add(addressHomeVCard);

        Address addressWorkVCard = new Address();
        addressWorkVCard.setLabel(addressWork);
        // The work address gets the same country and city as the home address, since the class
        // keeps only one of each.
        addressWorkVCard.setCountry(country);
        addressWorkVCard.setRegion(city);
        addressWorkVCard.getTypes().clear();
        addressWorkVCard.getTypes().add(AddressType.WORK);
        vCard.getAddresses().add(addressWorkVCard);

        if (title != null) {
            Title titleVCard = new Title(title);
            vCard.getTitles().add(titleVCard);
        }

        if (role != null) {
            Role roleVCard = new Role(role);
            vCard.getRoles().add(roleVCard);
        }

        // The company becomes the organization's only value.
        if (company != null) {
            Organization organization = new Organization();
            organization.getValues().add(company);
            vCard.setOrganization(organization);
        }

        if (dateOfBirth != null) {
            // The stored text, e.g. "05 Mar 1990" as written by the VCard constructor, is parsed
            // back into a Date for the birthday.
            DateTime dateTime = DateTime.parse(dateOfBirth);
            Date date = dateTime.toDate();
            Birthday birthday = new Birthday(date);
            vCard.setBirthday(birthday);
        }

        if (gender != null) {
            Gender genderVCard = new Gender(gender);
            vCard.setGender(genderVCard);
        }

        if (website != null) {
            Url urlVCard = new Url(website);
            vCard.getUrls().add(urlVCard);
        }

        return vCard;
    }

    /**
     * A number that a tel URI can't hold, such as "+62 812 345" with its spaces, is kept as text.
     */
    private static Telephone newTelephone(String number) {
        try {
            return new Telephone(new TelUri.Builder(number).build());
        } catch (IllegalArgumentException e) {
            return new Telephone(number);
        }
    }

    /**
     * Returns the first property's value, or null for a null or empty list. Used for formatted
     * names, emails, titles, roles and URLs.
     */
    private <T extends TextProperty> String getSafeProperty(List<T> values) {
        if (values != null && values.size() > 0) {
            return values.get(0).getValue();
        } else {
            return null;
        }
    }

    private String getSafeString(List<String> values) {
        // Takes a list of plain strings and returns its first element, or null when the list is
        // empty.
        if (values.size() > 0) {
            return values.get(0);
        } else {
            return null;
        }
    }

    public String getFullName() {
        return fullName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getEmail() {
        return email;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getAddressHome() {
        return addressHome;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getAddressWork() {
        return addressWork;
    }

    public String getTitle() {
        return title;
    }

    public String getRole() {
        return role;
    }

    public String getCompany() {
        return company;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getGender() {
        return gender;
    }

    public String getWebsite() {
        return website;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setAddressHome(String addressHome) {
        this.addressHome = addressHome;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAddressWork(String addressWork) {
        this.addressWork = addressWork;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
